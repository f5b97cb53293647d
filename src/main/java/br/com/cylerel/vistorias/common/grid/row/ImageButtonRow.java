/*
 * Binds a row made of an image button between prefix and suffix views, plus one labelled text
 * input, to the first field in rows. createHolder looks up the views, and bindView fills the label
 * and input and switches between the editable and read-only looks. It then binds the field and
 * attaches listeners. The input commits to the inspection and asks the callback to validate when
 * it loses focus or receives Done.
 */
package br.com.cylerel.vistorias.common.grid.row;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import app.core.KeyboardUtils;
import app.field.FieldViewHolder;
import app.field.InspectionField;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.LabeledEditText;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.ui.InspectionHubActivity;
import br.com.cylerel.vistorias.ui.home.InspectionDetailsFragment;

public class ImageButtonRow extends GridRow {

    /**
     * The focus and editor handlers read the input through this field when they fire, so they act
     * on the most recently bound input.
     */
    public ImageButtonRowHolder holder;
    public String type;
    private ViewGroup parent;

    public ImageButtonRow() { }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public static class ImageButtonRowHolder implements GridRow.RowHolder {
        public View root;
        public View prefixView;
        public ImageButton button;
        public View suffixView;
        public FieldViewHolder fieldViews;

        public ImageButtonRowHolder() {
            this.fieldViews = new FieldViewHolder();
        }

    }

    @Override
    public RowHolder createHolder(View root) {
        ImageButtonRowHolder holder = new ImageButtonRowHolder();
        // The root is the r1_root child found inside the inflated view, not the inflated view
        // itself.
        holder.root = root.findViewById(R.id.r1_root);
        holder.prefixView = root.findViewById(R.id.r1_prefix);
        holder.button = (ImageButton) root.findViewById(R.id.r1_button);
        holder.suffixView = root.findViewById(R.id.r1_suffix);
        holder.fieldViews.label = (TextView) root.findViewById(R.id.r1_label);
        holder.fieldViews.field = (LabeledEditText) root.findViewById(R.id.r1_input_1);
        holder.fieldViews.separator = root.findViewById(R.id.r1_sep_1);
        holder.fieldViews.layout = root.findViewById(R.id.r1_lay_1);

        return holder;
    }

    @Override
    public int getViewType() {
        return 1;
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
        return mInflater.inflate(R.layout.grid_item_imagebutton, this.parent, false);
    }

    @Override
    public void bindView(InspectionHubActivity activity, Object rowHolder, final Inspection inspection, final InspectionDetailsFragment.DetailsCallback callback) {
        boolean editable = inspection.isEditable();

        this.holder = (ImageButtonRowHolder) rowHolder;

        // Only the first field is used, so an empty rows list throws IndexOutOfBoundsException
        // here.
        InspectionField field = this.rows.get(0);

        this.holder.fieldViews.label.setText(field.title);
        this.holder.fieldViews.field.setText(field.value);

        this.holder.fieldViews.field.setLocked(editable);

        // Editable rows show the prefix and hide the separator and overlay. Read-only rows hide
        // the prefix and show both. The read-only focus flags go onto the input held before
        // bindWithoutView replaces it.
        if (editable) {
            this.holder.prefixView.setVisibility(View.VISIBLE);
            this.holder.fieldViews.separator.setVisibility(View.INVISIBLE);
            this.holder.fieldViews.layout.setVisibility(View.INVISIBLE);
        } else {
            this.holder.prefixView.setVisibility(View.GONE);
            this.holder.prefixView.setVisibility(View.GONE);
            this.holder.fieldViews.separator.setVisibility(View.VISIBLE);
            this.holder.fieldViews.layout.setVisibility(View.VISIBLE);
            this.holder.fieldViews.field.getEditText().setFocusable(false);
            this.holder.fieldViews.field.getEditText().setFocusableInTouchMode(false);
        }

        // The returned input takes the slot, and the hint, input type, binding and listeners below
        // all go onto it.
        this.holder.fieldViews.field = field.bindWithoutView(activity, inspection, this.holder.fieldViews.field, editable);
        this.holder.fieldViews.field.setHint(field.title);
        this.holder.fieldViews.field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        this.holder.fieldViews.field.bindInspection(field.keyPath, inspection);

        this.holder.fieldViews.field.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(callback, v, hasFocus));
        this.holder.fieldViews.field.setOnEditorActionListener((v, actionId, event) -> onEditorAction(activity, callback, v, actionId, event));
    }

    /**
     * On focus loss this commits the holder's current input, then validates through the optional
     * callback.
     */
    private void onFocusChanged(InspectionDetailsFragment.DetailsCallback callback, View v, boolean hasFocus) {
        if (!hasFocus) {
            this.holder.fieldViews.field.commitInspection();
            if (callback != null) {
                callback.validate();
            }
        }
    }

    /**
     * Done hides the keyboard, commits and validates, then returns true to consume the action.
     * Other actions return false, so the default handling continues.
     */
    private boolean onEditorAction(final InspectionHubActivity activity, InspectionDetailsFragment.DetailsCallback callback, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.clearFocusAndHideKeyboard(activity, this.holder.fieldViews.field.getEditText());
            this.holder.fieldViews.field.commitInspection();
            if (callback != null) {
                callback.validate();
            }
            return true;
        }
        return false;
    }
}
