/*
 * Binds the scroll_text layout, a ScrollView root with a text view and a linear list, to two
 * public final fields. inflate builds the tree and calls bind. bind looks up text then list under
 * the root and throws, naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.R;

public final class ScrollTextBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * Filled from the view with id R.id.text, so the field name and the id name differ.
     */
    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout list;

    private ScrollTextBinding(@NonNull ScrollView rootView, @NonNull TextView title,
            @NonNull LinearLayout list) {
        this.rootView = rootView;
        this.title = title;
        this.list = list;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * A null parent is allowed only when attachToParent is false, because addView is called on
     * parent otherwise.
     */
    @NonNull
    public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.scroll_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollTextBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.text;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.list;
            LinearLayout list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // A root of a class other than ScrollView throws ClassCastException here, after both
            // lookups.
            return new ScrollTextBinding((ScrollView) rootView, title, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
