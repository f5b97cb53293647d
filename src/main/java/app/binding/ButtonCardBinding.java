/*
 * Gives typed access to the views of the button card layout. inflate builds the view tree and
 * passes its root to bind. bind looks up each required child by resource ID and returns a binding
 * holding them all, or throws naming the first ID it could not find. The fields are plain
 * references taken at bind time. The view handed to bind must be a FrameLayout, because bind casts
 * it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.R;

public final class ButtonCardBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button button;

    /**
     * Holds the same object as the private root returned by getRoot, so changes made through frame
     * act on the whole card.
     */
    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView label;

    @NonNull
    public final ImageView image;

    private ButtonCardBinding(@NonNull FrameLayout rootView, @NonNull Button button,
        @NonNull FrameLayout frame, @NonNull FrameLayout contentFrame,
        @NonNull LinearLayout container, @NonNull TextView label, @NonNull ImageView image) {
        this.rootView = rootView;
        this.button = button;
        this.frame = frame;
        this.contentFrame = contentFrame;
        this.container = container;
        this.label = label;
        this.image = image;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonCardBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout parameters from it without
        // attaching. The view is then added by hand, so bind receives the new root rather than the
        // parent. A null parent only works when attachToParent is false, since addView is called
        // on it.
        View root = inflater.inflate(R.layout.button_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonCardBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump straight to the error path while id still
        // holds the ID being sought. For example, if the label view is absent, id equals
        // R.id.button_card_label when the block is left, and the image lookup never runs.
        missingId: {
            id = R.id.button_card_button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // The root view itself is also exposed as a field
            FrameLayout frame = (FrameLayout) rootView;

            id = R.id.my_map;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.button_card_container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.button_card_label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.button_card_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // Reached only when all five child lookups found a view. The cast throws
            // ClassCastException if the root given to bind is not a FrameLayout.
            return new ButtonCardBinding((FrameLayout) rootView, button, frame, contentFrame,
                    container, label, image);
        }
        // getResources().getResourceName returns the full "package:type/entry" name, so the
        // message identifies the missing view by name rather than by a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
