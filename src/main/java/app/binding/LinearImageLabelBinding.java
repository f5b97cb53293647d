/*
 * Wraps the views of linear_image_label. inflate builds the layout without attaching it, adds it
 * to the parent if asked, and passes the root to bind. bind finds the image, then the label, and
 * returns a binding only when both exist; otherwise it throws with the name of the first missing
 * id.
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
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;

/**
 * Binds a row with an icon and a label (detail suggestions).
 */
public final class LinearImageLabelBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView label;

    private LinearImageLabelBinding(@NonNull LinearLayout rootView, @NonNull ImageView image, @NonNull TextView label) {
        this.rootView = rootView;
        this.image = image;
        this.label = label;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearImageLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.linear_image_label, parent, false);
        // Parent is marked nullable, but a true attachToParent with a null parent throws
        // NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LinearImageLabelBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it still names the view that
        // failed.
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root. Another root class throws ClassCastException
            // instead of the missing-view exception.
            return new LinearImageLabelBinding((LinearLayout) rootView, image, label);
        }
        // For example, a missing label resolves to a name of the form package:id/label for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
