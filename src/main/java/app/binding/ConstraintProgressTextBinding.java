/*
 * Inflates or wraps the layout with an icon, a custom NKProgressBar and two texts, and exposes
 * those four views. bind looks them up under the root in field order. The first absent view raises
 * an exception carrying its resource name. A binding is only built once all four were found, so no
 * field is null.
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
import br.com.cylerel.vistorias.common.NKProgressBar;

/**
 * Binds a ConstraintLayout root with an icon, a progress bar and two texts (ProgressDialog).
 */
public final class ConstraintProgressTextBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final NKProgressBar progressBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private ConstraintProgressTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
            @NonNull NKProgressBar progressBar, @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.image = image;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConstraintProgressTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so parent can shape its layout params, then added by
        // hand only when attachToParent is true.
        View root = inflater.inflate(R.layout.constraint_progress_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintProgressTextBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before searching, so after any break id identifies exactly the view
        // that was missing.
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            // The result type is inferred from the variable, so a view with this id that is not an
            // NKProgressBar fails with a cast error instead of the missing-view message.
            NKProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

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

            // Reached only after every lookup succeeded; the root must be a ConstraintLayout for
            // this cast.
            return new ConstraintProgressTextBinding((ConstraintLayout) rootView, image, progressBar,
                    titleText, subtitleText);
        }
        // Turns the id into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
