/*
 * Binds a scroll_info tree, a ScrollView root holding a text view and a linear list, to two public
 * final fields. inflate builds the tree and calls bind, which looks up text then list and throws,
 * naming the first one missing.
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

public final class ScrollInfoBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView text;

    @NonNull
    public final LinearLayout list;

    private ScrollInfoBinding(@NonNull ScrollView rootView, @NonNull TextView text,
            @NonNull LinearLayout list) {
        this.rootView = rootView;
        this.text = text;
        this.list = list;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * parent, if given, shapes the layout parameters. With attachToParent true it must be non-null
     * for addView.
     */
    @NonNull
    public static ScrollInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.scroll_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollInfoBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.list;
            LinearLayout list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // The root must be a ScrollView; any other class throws ClassCastException at this
            // cast.
            return new ScrollInfoBinding((ScrollView) rootView, text, list);
        }
        // With list missing but text present, id equals R.id.list and the message names list.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
