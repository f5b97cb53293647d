/*
 * List row model that shows a label, text, optional suffix and optional description in a
 * LabeledTextView, next to a separate divider view. createItems builds one row per person.
 * bindItem uses the ItemPosition to decide which dividers show: the text view's divider is hidden
 * on the last row, and the side divider becomes invisible at the end of each row.
 */
package br.com.cylerel.vistorias.ui.home;

import android.content.Context;
import android.view.View;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.LabeledTextView;

import java.util.ArrayList;
import java.util.List;

import app.list.ItemPosition;
import app.list.ListItem;
import app.list.ListItemHolder;

import app.inspection.Person;

public class InspectionDetailItem extends ListItem {
    /**
     * With this constructor, suffix and description stay null.
     */
    public InspectionDetailItem(String label, String text) {
        this.label = label;
        this.text = text;
    }

    static List<InspectionDetailItem> createItems(final String baseLabel, final List<Person> people) {
        final List<InspectionDetailItem> items = new ArrayList<>();
        int number = 1;
        for (final Person person : people) {
            // Numbers labels only when there are several people. For example, "Owner" with two
            // people gives "Owner 1" and "Owner 2", and one person gives "Owner"; an empty list
            // yields an empty result.
            final String label = people.size() > 1 ? baseLabel + " " + (number++) : baseLabel;
            items.add(new InspectionDetailItem(label, person.getName()));
        }
        return items;
    }

    @Override
    public ListItemHolder createHolder(final View view) {
        return new InspectionDetailItem.ViewHolder(view);
    }

    @Override
    public void bindItem(final Context context, final ListItemHolder holder, final ItemPosition position) {
        // The cast relies on the holder having come from createHolder.
        final InspectionDetailItem.ViewHolder vh = (InspectionDetailItem.ViewHolder)holder;

        vh.labeledText.setLabel(label);
        vh.labeledText.setText(text);
        vh.labeledText.setSuffix(suffix);
        vh.labeledText.setDescription(description);

        // Último item
        vh.labeledText.setShowDivider(!position.lastRow);

        // Final de linha
        if (position.endOfRow) {
            // INVISIBLE rather than GONE, so the divider keeps its space and row widths stay
            // aligned.
            vh.divider.setVisibility(View.INVISIBLE);
        } else {
            vh.divider.setVisibility(View.VISIBLE);
        }
    }

    public InspectionDetailItem(String label, String text, String suffix) {
        this.label = label;
        this.text = text;
        this.suffix = suffix;
    }

    public InspectionDetailItem(String label, String text, String suffix, String description) {
        this.label = label;
        this.text = text;
        this.suffix = suffix;
        this.description = description;
    }

    /**
     * Looks up the two child views once per inflated row so that binding does no further searches.
     */
    static class ViewHolder implements ListItemHolder {
        LabeledTextView labeledText;
        View divider;

        public ViewHolder(View view) {
            this.labeledText = view.findViewById(R.id.InspectionItemLabeledText);
            this.divider = view.findViewById(R.id.divider_height);
        }
    }

    protected String label;
    protected String text;
    protected String suffix;
    protected String description;
}
