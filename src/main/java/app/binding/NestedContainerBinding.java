/*
 * Binds the nested_container view tree: a LinearLayout root, a content layout, and a header
 * sub-tree wrapped in a TwoTextBinding. Only bind is offered, so the caller must supply an already
 * inflated tree.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.R;

public final class NestedContainerBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TwoTextBinding header;

    private NestedContainerBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout contentLayout, @NonNull TwoTextBinding header) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.header = header;
    }

    /**
     * A failure can come from two places. This method names a missing content or header id, while
     * TwoTextBinding.bind, called on the header, names its own missing subtitle or title id.
     */
    @NonNull
    public static NestedContainerBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.nested_container_content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // The header view must be a LinearLayout, since TwoTextBinding casts its root to that
            // type.
            TwoTextBinding binding_header = TwoTextBinding.bind(header);

            return new NestedContainerBinding((LinearLayout) rootView, contentLayout,
                    binding_header);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
