/*
 * Builds the view for a grid row with one labeled text input. inflateView inflates the
 * single-field layout, and createHolder looks up that input's label, field, separator and
 * container and stores them as the holder's only field slot.
 */
package br.com.cylerel.vistorias.common.grid.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.field.FieldViewHolder;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.LabeledEditText;

/**
 * Row with one text input; binding and saving work as in EditTextRow.
 */
public class DetailRowSingle extends EditTextRow {

    /**
     * The casts assume each id names a view of that type in this row's layout. A missing id leaves
     * the slot member null, and a view of another type throws ClassCastException.
     */
    private static FieldViewHolder slot(View root, int label, int field, int separator, int layout) {
        FieldViewHolder views = new FieldViewHolder();
        views.label = (TextView) root.findViewById(label);
        views.field = (LabeledEditText) root.findViewById(field);
        views.separator = root.findViewById(separator);
        views.layout = root.findViewById(layout);
        return views;
    }

    @Override
    public RowHolder createHolder(View root) {
        EditTextRowHolder holder = new EditTextRowHolder();
        holder.fields.add(slot(root, R.id.rs_label_1, R.id.rs_input_1, R.id.rs_sep_1, R.id.rs_lay_1));
        holder.root = root;
        return holder;
    }

    @Override
    public View inflateView(Context context) {
        // With attachToRoot false, the parent only supplies layout params, and the caller attaches
        // the view.
        return LayoutInflater.from(context).inflate(R.layout.grid_item_textfield_single, parent, false);
    }

    @Override
    public int getViewType() {
        return 3;
    }
}
