/*
 * Shows one plain text label in the grid. The text comes from the string given at construction,
 * not from the rows fields.
 */
package br.com.cylerel.vistorias.common.grid.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.ui.InspectionHubActivity;
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences;
import br.com.cylerel.vistorias.ui.home.InspectionDetailsFragment;

public class TextRow extends GridRow {

    private String type;
    private ViewGroup parent;

    public String text;

    /**
     * text must be non-null, because bindView calls length on it.
     */
    public TextRow(String text) {
        this.text = text;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return this.type;
    }

    static class TextRowHolder implements GridRow.RowHolder {

        public TextView label;
        public View root;

        public TextRowHolder() { }
    }

    @Override
    public RowHolder createHolder(View root) {
        TextRowHolder holder = new TextRowHolder();
        holder.root = root.findViewById(R.id.r0_root);
        holder.label = (TextView) root.findViewById(R.id.r6_label);
        return holder;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public View inflateView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        return mInflater.inflate(R.layout.grid_item_date_text, this.parent, false);
    }

    @Override
    public void bindView(InspectionHubActivity activity, Object rowHolder, final Inspection inspection, final InspectionDetailsFragment.DetailsCallback callback) {
        TextRowHolder holder = (TextRowHolder) rowHolder;

        // An empty string sets the label to GONE, so it takes no space. Otherwise the colour is
        // read from preferences on each bind, so a changed colour appears when the row is bound
        // again.
        if (this.text.length() > 0) {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setTextColor(InspectionPreferences.getCurrentColor(activity));
            holder.label.setText(this.text);
        } else {
            holder.label.setVisibility(View.GONE);
        }
    }
}
