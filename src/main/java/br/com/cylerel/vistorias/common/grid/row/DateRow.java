/*
 * Binds a grid row holding a date button and an inspector-name input to an inspection. inflateView
 * builds the layout under the parent given to setParent, createHolder looks up the three views,
 * and bindView fills them from the inspection and from the first entry of rows. Picking a date
 * writes it to the inspection and stores it through the repository at once. The name input commits
 * through its own binding on focus loss or Done. Each change then asks the optional callback to
 * validate.
 */
package br.com.cylerel.vistorias.common.grid.row;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import app.core.KeyboardUtils;
import app.field.InspectionField;
import app.inspection.Person;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.LabeledEditText;
import br.com.cylerel.vistorias.common.OptionalForbiddenCharFilter;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.repository.InspectionDbRepository;
import br.com.cylerel.vistorias.ui.InspectionHubActivity;
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences;
import br.com.cylerel.vistorias.ui.home.InspectionDetailsFragment;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

/**
 * Row with a date button and a text input that shows the inspector's name. Its view type is 6.
 */
public class DateRow extends GridRow {

    /**
     * Replaced on every bind. The picker and input handlers read this field when they fire, so
     * they act on the most recently bound views.
     */
    public DateRowHolder holder;
    private String type;
    private ViewGroup parent;

    public DateRow() { }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    static class DateRowHolder implements GridRow.RowHolder {

        public View root;
        public Button button;
        public TextView label;
        public LabeledEditText input;

        public DateRowHolder() { }
    }

    @Override
    public RowHolder createHolder(View root) {
        DateRowHolder holder = new DateRowHolder();
        holder.root = root;
        holder.button = (Button) root.findViewById(R.id.r6_button);
        holder.input = (LabeledEditText) root.findViewById(R.id.r6_input_1);
        holder.label = (TextView) root.findViewById(R.id.r6_label);

        return holder;
    }

    @Override
    public int getViewType() {
        return 6;
    }

    @Override
    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public View inflateView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        return mInflater.inflate(R.layout.grid_item_datefield, this.parent, false);
    }

    @Override
    public void bindView(InspectionHubActivity activity, Object rowHolder, final Inspection inspection, final InspectionDetailsFragment.DetailsCallback callback) {
        boolean editable = inspection.isEditable();

        this.holder = (DateRowHolder) rowHolder;

        // The label comes from the first field, so an empty rows list throws
        // IndexOutOfBoundsException here.
        this.holder.label.setText(this.rows.get(0).title);
        this.holder.label.setTextColor(InspectionPreferences.getCurrentColor(activity));

        this.holder.button.setText(inspection.formattedDate(activity));
        this.holder.button.setOnClickListener(view -> showDatePicker(inspection, activity, callback, view));

        // A read-only inspection greys the button, drops its arrow icon and disables it, so the
        // picker cannot open.
        this.holder.button.setTextColor(activity.getResources().getColor(editable ? R.color.DarkBlue : R.color.Gray));
        this.holder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, editable ? R.drawable.ic_angle_down : 0, 0);
        this.holder.button.setEnabled(editable);

        InspectionField field = this.rows.get(0);
        field.bindWithoutView(activity, inspection, this.holder.input, editable);
        // This runs after bindWithoutView, so capitalised-word text is the input type left in
        // place once binding ends.
        this.holder.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // The input shows the inspector's name, or stays empty when there is no inspector or the name is
        // null.
        Person driver = inspection.getInspector();
        String driverName = "";

        if (driver != null && driver.getName() != null) {
            driverName = driver.getName();
        }

        this.holder.input.setText(driverName);
        this.holder.input.setLocked(editable);
        // This ties the input to the field's keyPath on this inspection; the focus and Done
        // handlers below commit through that binding.
        this.holder.input.bindInspection(field.keyPath, inspection);
        this.holder.input.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(callback, v, hasFocus));

        this.holder.input.getEditText().addFilter(new OptionalForbiddenCharFilter(false));
        this.holder.input.setOnEditorActionListener((v, actionId, event) -> onEditorAction(activity, callback, v, actionId, event));
    }

    /**
     * Opens the picker on the inspection's display date. Calendar.MONTH is zero-based, and the
     * picker reports the same zero-based month back. For example, a date of 5 March opens with
     * month 2, and choosing 10 April calls onDateSet with monthOfYear 3.
     */
    private void showDatePicker(final Inspection inspection, final InspectionHubActivity activity, final InspectionDetailsFragment.DetailsCallback callback, View view) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(inspection.getDisplayDate());

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                (view1, year, monthOfYear, dayOfMonth) -> onDateSet(inspection, activity, callback, view1, year, monthOfYear, dayOfMonth),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        dpd.setVersion(DatePickerDialog.Version.VERSION_1);
        dpd.setAccentColor(activity.getResources().getColor(R.color.Black));
        dpd.show(activity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Calendar.getInstance starts at the current moment, and set replaces only year, month and
     * day. The stored date therefore keeps the current time of day: picking 10 April at 14:30
     * stores 10 April 14:30.
     */
    private void onDateSet(Inspection inspection, InspectionHubActivity activity, InspectionDetailsFragment.DetailsCallback callback, DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        inspection.setDisplayDate(calendar.getTime());
        // The text is refreshed from the inspection rather than from the picked numbers, so it
        // uses the same formatting as bindView.
        this.holder.button.setText(inspection.formattedDate(activity));

        // The date is saved to the repository at once. The inspector input, by contrast, commits only
        // on focus loss or Done.
        InspectionDbRepository inspectionRepository = new InspectionDbRepository();
        inspectionRepository.updateInspection(inspection);
        if (callback != null) {
            callback.validate();
        }
    }

    /**
     * Losing focus commits the inspector name before the callback runs.
     */
    private void onFocusChanged(InspectionDetailsFragment.DetailsCallback callback, View v, boolean hasFocus) {
        if (!hasFocus) {
            this.holder.input.commitInspection();

            if (callback != null) {
                callback.validate();
            }
        }
    }

    /**
     * Only Done is handled: it hides the keyboard, commits the name, validates, and returns true
     * to consume the action. Any other action returns false, so the default handling still runs.
     */
    private boolean onEditorAction(final InspectionHubActivity activity, InspectionDetailsFragment.DetailsCallback callback, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.clearFocusAndHideKeyboard(activity, this.holder.input.getEditText());
            this.holder.input.commitInspection();
            if (callback != null) {
                callback.validate();
            }
            return true;
        }
        return false;
    }
}
