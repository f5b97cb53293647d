/*
 * Adapter for an autocomplete field that shows tag suggestions matching the typed text. It keeps
 * the full suggestion list separately and starts with an empty displayed list. On each query the
 * filter rebuilds the displayed items from the full list, matching names case-insensitively by
 * substring. When nothing matches a non-blank query, a single hint entry made from the query text
 * is shown instead.
 */
package app.damage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import br.com.cylerel.vistorias.template.R;
import br.com.cylerel.vistorias.template.data.entity.TagSuggestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagSuggestionAdapter extends ArrayAdapter<TagSuggestion> {
    /**
     * The full list the filter searches. It is held by reference, so later edits to the caller's
     * list affect the next filtering.
     */
    private List<TagSuggestion> suggestions;
    private Filter filter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // Picking a row puts only the suggestion's name into the text field.
            return ((TagSuggestion)resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraintRaw) {
            FilterResults filterResults = new FilterResults();
            // A null constraint becomes "", and every name contains "", so clearing the field
            // lists all suggestions.
            String constraint = (constraintRaw != null) ? constraintRaw.toString().toLowerCase() : "";

            List<TagSuggestion> tmpSuggestions = new ArrayList<>();
            for (TagSuggestion suggestion : suggestions) {
                // Both sides are lowercased, so the query "Do" matches both "door" and "Window".
                if (suggestion.getName().toLowerCase().contains(constraint))
                    tmpSuggestions.add(suggestion);
            }
            filterResults.values = tmpSuggestions;
            filterResults.count = tmpSuggestions.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Displayed items are cleared first, so new results replace old ones rather than
            // accumulate.
            TagSuggestionAdapter.this.clear();

            if (results != null && results.count > 0) {
                addAll((List<TagSuggestion>)results.values);
            }
            else if (constraint != null && constraint.toString().trim().length() > 0) {
                addAll(Collections.singletonList(TagSuggestion.createHintTag(constraint.toString())));
            }
            notifyDataSetChanged();
        }
    };

    public TagSuggestionAdapter(Context context, int resourceId, List<TagSuggestion> suggestions) {
        // The superclass gets its own empty list, so nothing is displayed until the filter runs.
        super(context, resourceId, new ArrayList<>());
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.tag_suggestion_item, parent, false);

        TagSuggestion item = getItem(position);
        if (item != null) {
            TextView nameTextView = convertView.findViewById(R.id.name_suggestion_text);
            String name = item.getName().isEmpty() ? "" : item.getName();
            String displayTags = item.getDisplayTags();
            // An empty name is shown as a placeholder string, followed by two spaces and the tags.
            String text = (name.isEmpty() ? getContext().getString(R.string.tag_suggestion_empty) : name) + "  " + displayTags;
            SpannableString nameSpannableString = new SpannableString(text);
            // The first span covers only name.length() characters. For name "Door" and tags "#a",
            // the text "Door  #a" gets the first color on 0–4 and the second on 4–8. With an empty
            // name the first span is empty, so the placeholder takes the second color.
            nameSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")), 0, name.length(), 0);
            nameSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#BDBDBD")), name.length(), nameSpannableString.length(), 0);
            nameTextView.setText(nameSpannableString);
        }

        return convertView;
    }

}
