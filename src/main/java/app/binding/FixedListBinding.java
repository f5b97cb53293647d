/*
 * Binds the fixed list layout, whose root is a ConstraintLayout, to typed fields. inflate creates
 * the tree and hands it to bind. bind checks six required views in a fixed order and collects
 * three optional ones that may be absent. A missing required view ends binding with a
 * NullPointerException naming its ID. A missing optional view only leaves its field null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.list.FixedListView;

public final class FixedListBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FixedListView listView;

    @NonNull
    public final TextView titleText;

    /**
     * image, subtitle and detailsLayout are the nullable fields, because bind accepts a layout
     * without them. Callers must null-check these three before use; the other fields are non-null
     * once bind returns.
     */
    @Nullable
    public final ImageView image;

    @Nullable
    public final TextView subtitle;

    @Nullable
    public final LinearLayout detailsLayout;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final View divider;

    private FixedListBinding(@NonNull ConstraintLayout rootView, @NonNull FixedListView listView,
        @NonNull TextView titleText, @Nullable ImageView image, @Nullable TextView subtitle,
        @Nullable LinearLayout detailsLayout, @NonNull TextView valueText,
        @NonNull TextView footerText, @NonNull View divider) {
        this.rootView = rootView;
        this.listView = listView;
        this.titleText = titleText;
        this.image = image;
        this.subtitle = subtitle;
        this.detailsLayout = detailsLayout;
        this.valueText = valueText;
        this.footerText = footerText;
        this.divider = divider;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FixedListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here. Attachment happens through addView below,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fixed_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FixedListBinding bind(@NonNull View rootView) {
        int id;
        // Required lookups store their ID in id before searching. A break then carries that ID to
        // the error path after the block. For example, a layout lacking the footer exits with id
        // equal to R.id.fixed_list_footer_text.
        missingId: {
            id = R.id.fixed_list_list_view;
            FixedListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.fixed_list_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // These views are optional in this layout
            ImageView image = ViewBindings.findChildViewById(rootView, R.id.fixed_list_image);
            // The optional lookups pass their IDs directly instead of through id, and never break.
            // A missing optional view therefore produces a null field, not an exception, and never
            // changes which ID a later failure reports.
            TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.fixed_list_subtitle);
            LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, R.id.details_layout);

            id = R.id.fixed_list_value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.fixed_list_footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // divider is fetched under R.id.validation_top_bar and typed only as View, so any view
            // class carrying that ID satisfies the check.
            id = R.id.validation_top_bar;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // The root cast runs only after every required lookup succeeded. It throws
            // ClassCastException if the view given to bind is not a ConstraintLayout.
            return new FixedListBinding((ConstraintLayout) rootView, listView, titleText, image,
                    subtitle, detailsLayout, valueText, footerText, divider);
        }
        // Builds the error from the ID left in id by the failing lookup, resolved to its resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
