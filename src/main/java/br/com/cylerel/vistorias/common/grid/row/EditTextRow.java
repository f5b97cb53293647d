/*
 * Binds a row of up to two labelled text inputs to consecutive fields from rows. createHolder
 * wires the two slots and points focus-forward from the first input to the second. bindView then
 * walks the slots: it hides slots past the field count, collapses fields of type "none" and binds
 * the rest. Titles drive spacing: any titled field gives the root 10dp top padding instead of 4dp,
 * and an untitled one pulls the row up with a negative top margin. Each input commits and asks the
 * callback to validate on focus loss or Done.
 */
package br.com.cylerel.vistorias.common.grid.row;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.core.KeyboardUtils;
import app.field.FieldViewHolder;
import app.field.InspectionField;
import app.storage.BitmapUtils;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.LabeledEditText;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.ui.InspectionHubActivity;
import br.com.cylerel.vistorias.ui.home.InspectionDetailsFragment;

import java.util.ArrayList;

/**
 * Row with two text inputs (DetailRowSingle and DetailRowTriple: one and three). Fields beyond
 * the slots are never bound, and a slot without a field is left invisible.
 */
public class EditTextRow extends GridRow {

    /**
     * This holds the last bound holder. The handlers here receive their slot as an argument
     * instead of reading this field.
     */
    public EditTextRowHolder holder;
    private String type;
    protected ViewGroup parent;

    public EditTextRow() { }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public static class EditTextRowHolder implements GridRow.RowHolder {

        public ArrayList<FieldViewHolder> fields;
        public View root;

        public EditTextRowHolder() {
            fields = new ArrayList<>();
        }

    }

    /**
     * The handler is static and receives its slot. It reads fieldViews.field when focus changes,
     * so it commits the input that field.bind returned for that slot.
     */
    private static void onFocusChanged(FieldViewHolder fieldViews, InspectionDetailsFragment.DetailsCallback callback, View v, boolean hasFocus) {
        if (!hasFocus) {
            fieldViews.field.commitInspection();
            if (callback != null) {
                callback.validate();
            }
        }
    }

    /**
     * Done hides the keyboard, commits this slot and validates, then returns true to consume the
     * action. Other actions return false.
     */
    private static boolean onEditorAction(final InspectionHubActivity activity, final FieldViewHolder fieldViews, InspectionDetailsFragment.DetailsCallback callback, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.clearFocusAndHideKeyboard(activity, fieldViews.field.getEditText());
            fieldViews.field.commitInspection();
            if (callback != null) {
                callback.validate();
            }
            return true;
        }
        return false;
    }

    @Override
    public RowHolder createHolder(View root) {
        EditTextRowHolder holder = new EditTextRowHolder();
        FieldViewHolder fieldView1 = new FieldViewHolder();
        FieldViewHolder fieldView2 = new FieldViewHolder();

        fieldView1.label = (TextView) root.findViewById(R.id.r4_label_1);
        fieldView1.field = (LabeledEditText) root.findViewById(R.id.r4_input_1);
        fieldView1.separator = root.findViewById(R.id.r4_sep_1);
        fieldView1.layout = root.findViewById(R.id.r4_lay_1);

        fieldView2.label = (TextView) root.findViewById(R.id.r4_label_2);
        fieldView2.field = (LabeledEditText) root.findViewById(R.id.r4_input_2);
        fieldView2.separator = root.findViewById(R.id.r4_sep_2);
        fieldView2.layout = root.findViewById(R.id.r4_lay_2);

        // Focus moves from the first input's inner EditText to the id of the second
        // LabeledEditText wrapper.
        fieldView1.field.getEditText().setNextFocusForwardId(fieldView2.field.getId());

        holder.root = root;
        holder.fields.add(fieldView1);
        holder.fields.add(fieldView2);

        return holder;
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
        return mInflater.inflate(R.layout.grid_item_textfield, this.parent, false);
    }

    @Override
    public void bindView(InspectionHubActivity activity, Object rowHolder, final Inspection inspection, InspectionDetailsFragment.DetailsCallback callback) {
        this.holder = (EditTextRowHolder) rowHolder;

        // The loop stops at the holder's slots (two here) even when rows holds more.
        int maxNFields = this.holder.fields.size();
        int nFields = this.rows.size();

        boolean hasText = false;
        boolean editable = inspection.isEditable();

        // A recycled root may still carry the pull-up margin of an untitled row.
        if (this.holder.root.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) this.holder.root.getLayoutParams()).topMargin = 0;
            this.holder.root.requestLayout();
        }

        for (int i = 0; i < maxNFields; i++) {
            final FieldViewHolder fieldViews = this.holder.fields.get(i);

            // Example: one field and two slots make i = 1 fall past nFields. The second slot goes
            // INVISIBLE, keeping its space, rather than GONE.
            if (i >= nFields) {
                fieldViews.label.setVisibility(View.INVISIBLE);
                fieldViews.field.setVisibility(View.INVISIBLE);
                fieldViews.separator.setVisibility(View.INVISIBLE);
                fieldViews.layout.setVisibility(View.INVISIBLE);
            } else {
                InspectionField field = this.rows.get(i);

                // field.type must be non-null. For a "none" field, continue skips binding, the
                // listeners and the title check, so the field never counts towards hasText.
                if (field.type.equals("none")) {
                    fieldViews.label.setVisibility(View.GONE);
                    fieldViews.field.setVisibility(View.GONE);
                    fieldViews.separator.setVisibility(View.GONE);
                    fieldViews.layout.setVisibility(View.GONE);
                    continue;
                } else {
                    fieldViews.label.setVisibility(View.VISIBLE);
                    fieldViews.field.setVisibility(View.VISIBLE);
                }

                fieldViews.field.setHint(field.title);
                fieldViews.label.setText(field.title);

                if (field.title != null && !field.title.isEmpty()) {
                    fieldViews.label.setVisibility(View.VISIBLE);
                    hasText = true;
                } else {
                    // Without a title the row is pulled up towards the previous one
                    fieldViews.label.setVisibility(View.GONE);
                    fieldViews.label.setPadding(0, 0, 0, 0);
                    // The root padding zeroed here is overwritten by the 10dp or 4dp padding after
                    // the loop. Only the label padding and the negative margin last.
                    this.holder.root.setPadding(0, 0, 0, 0);
                    setTopMargin(this.holder.root, (int) BitmapUtils.dpToPx(activity.getBaseContext(), -15));
                }

                // Text and binding go onto the current input first. field.bind then returns the
                // input that replaces the slot's view, and setLocked and both listeners are
                // attached to that returned view.
                fieldViews.field.setText(field.value);
                fieldViews.field.bindInspection(field.keyPath, inspection);

                fieldViews.field = field.bind(activity, inspection, fieldViews.label, fieldViews.field, editable);
                fieldViews.field.setLocked(editable);

                fieldViews.field.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(fieldViews, callback, v, hasFocus));
                fieldViews.field.setOnEditorActionListener((v, actionId, event) -> onEditorAction(activity, fieldViews, callback, v, actionId, event));

                // this.type must be set through setType before binding, since equals is called on
                // it.
                if (this.type.equals("people")) {
                    fieldViews.field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                }

                // Read-only inputs stop taking focus and show the overlay layout. Their separator
                // shows unless the row type is "gauges". Editable inputs hide both the separator
                // and the overlay.
                if (!editable) {
                    fieldViews.field.getEditText().setFocusable(false);
                    fieldViews.field.getEditText().setFocusableInTouchMode(false);

                    boolean hideSeparator = this.type.equals("gauges");
                    fieldViews.separator.setVisibility(hideSeparator ? View.INVISIBLE : View.VISIBLE);

                    fieldViews.layout.setVisibility(View.VISIBLE);
                } else {
                    fieldViews.separator.setVisibility(View.INVISIBLE);
                    fieldViews.layout.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Example: titles "A" and "" give hasText true, so the row gets 10dp top padding plus the
        // -15dp margin from the untitled second field.
        if (hasText) {
            this.holder.root.setPadding(0, (int) BitmapUtils.dpToPx(activity.getBaseContext(), 10), 0, 0);
        } else {
            this.holder.root.setPadding(0, (int) BitmapUtils.dpToPx(activity.getBaseContext(), 4), 0, 0);
        }
    }

    /**
     * Unlike the checked reset in bindView, this casts without a check, so the root must carry
     * MarginLayoutParams. It also sets the left, right and bottom margins to zero.
     */
    private void setTopMargin(View root, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        params.setMargins(0, margin, 0, 0);
        root.requestLayout();
    }

    /**
     * View type numbers per row class: 0 text, 1 image button, 2 edit text, 3 single, 4 people,
     * 5 triple, 6 date, 7 map.
     */
    @Override
    public int getViewType() {
        return 2;
    }

}
