/*
 * Inflates or wraps the icon-and-two-texts layout and exposes the image, title and subtitle views.
 * bind looks them up in that order and throws for the first one absent. Every public field is
 * therefore non-null once a binding exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;

/**
 * Binds a ConstraintLayout root with an icon and two texts (LoadingDialog).
 */
public final class ConstraintImageTwoTextBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private ConstraintImageTwoTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
            @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.image = image;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConstraintImageTwoTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false to the inflater lets parent provide layout params without attaching. The
        // explicit addView then attaches the root only when asked.
        View root = inflater.inflate(R.layout.constraint_image_two_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintImageTwoTextBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block by break skips the return; id still holds the id of the lookup that
        // failed.
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // Reached only once the image was found, so a missing title is reported even when the
            // subtitle is missing too.
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a root of another type throws
            // ClassCastException rather than the missing-view error.
            return new ConstraintImageTwoTextBinding((ConstraintLayout) rootView, image, titleText, subtitleText);
        }
        // The id's resource name goes into the message so a broken layout is identified by name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
