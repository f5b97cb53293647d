/*
 * Inflates or wraps the icon-and-input row and hands out its two views. bind fails with an
 * exception naming the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;

/**
 * Binds a row with an icon and a text input (a detail value being edited).
 */
public final class ConstraintImageEditBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final EditText input;

    private ConstraintImageEditBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image, @NonNull EditText input) {
        this.rootView = rootView;
        this.image = image;
        this.input = input;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConstraintImageEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater gets attachToParent false so parent only supplies the root's layout params;
        // the root is then added at most once, by addView.
        View root = inflater.inflate(R.layout.constraint_image_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintImageEditBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it naming the first view not found under
        // rootView.
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.input;
            EditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, or this cast throws.
            return new ConstraintImageEditBinding((ConstraintLayout) rootView, image, input);
        }
        // getResourceName turns the numeric id into its resource name so the message names the
        // view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
