/*
 * Builds the view for a grid row with three labeled text inputs. inflateView inflates the
 * three-field layout. createHolder gathers each input's label, field, separator and container into
 * the holder in the order 1, 2, 3, then chains keyboard focus through the slots in that order.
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
 * Row with three text inputs; binding and saving work as in EditTextRow.
 */
public class DetailRowTriple extends EditTextRow {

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
        holder.fields.add(slot(root, R.id.rt_label_1, R.id.rt_input_1, R.id.rt_sep_1, R.id.rt_lay_1));
        holder.fields.add(slot(root, R.id.rt_label_2, R.id.rt_input_2, R.id.rt_sep_2, R.id.rt_lay_2));
        holder.fields.add(slot(root, R.id.rt_label_3, R.id.rt_input_3, R.id.rt_sep_3, R.id.rt_lay_3));
        // When the keyboard moves focus forward, it goes from one input to the next.
        for (int i = 0; i + 1 < holder.fields.size(); i++) {
            // With three slots the loop runs for i = 0 and 1, linking input 1 to 2 and 2 to 3. The
            // target is the next LabeledEditText's id, set on the current slot's inner EditText.
            // The last input gets no forward target.
            holder.fields.get(i).field.getEditText().setNextFocusForwardId(holder.fields.get(i + 1).field.getId());
        }
        holder.root = root;
        return holder;
    }

    @Override
    public View inflateView(Context context) {
        // With attachToRoot false, the parent only supplies layout params, and the caller attaches
        // the view.
        return LayoutInflater.from(context).inflate(R.layout.grid_item_textfield_triple, parent, false);
    }

    @Override
    public int getViewType() {
        return 5;
    }
}
