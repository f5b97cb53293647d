/*
 * Binds the check_item layout to final fields: a LinearLayout root containing a check box, a title
 * text, a frame, a relative-layout container and three image views. inflate inflates without
 * attaching, optionally adds the root to parent, then calls bind. bind finds each view by id under
 * the root and throws on the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.R;

public final class CheckItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView iconLeft;

    @NonNull
    public final ImageView iconRight;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView badge;

    /**
     * Parameters follow bind's lookup order, not the field order. iconLeft, iconRight and badge
     * are all ImageView, so a misordered call would compile and swap them.
     */
    private CheckItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
            @NonNull TextView titleText, @NonNull FrameLayout frame, @NonNull ImageView iconLeft,
            @NonNull ImageView iconRight, @NonNull RelativeLayout container,
            @NonNull ImageView badge) {
        this.rootView = rootView;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.frame = frame;
        this.container = container;
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.badge = badge;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Parent may be null only when attachToParent is false, since addView is called on it
     * otherwise. When a parent is given, the inflater still uses it for layout parameters.
     */
    @NonNull
    public static CheckItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.check_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Because findChildViewById is generic, each assignment casts its result. A view with the
     * right id but the wrong class throws ClassCastException rather than breaking to the message.
     */
    @NonNull
    public static CheckItemBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.check_box;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.label_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.icon_image;
            ImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
            if (iconLeft == null) {
                break missingId;
            }

            id = R.id.icon_right;
            ImageView iconRight = ViewBindings.findChildViewById(rootView, id);
            if (iconRight == null) {
                break missingId;
            }

            // Lookup order matters only for reporting: with both icon_right and badge absent, the
            // block breaks at icon_right and that id is named.
            id = R.id.check_item_container;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.badge;
            ImageView badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails here with ClassCastException, after every
            // child was found.
            return new CheckItemBinding((LinearLayout) rootView, checkBox, titleText, frame,
                    iconLeft, iconRight, container, badge);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
