/*
 * Binds a layout with a toolbar, an action button and a content FrameLayout under a
 * ConstraintLayout root. inflate creates the tree and hands it to bind. bind requires all three
 * children and returns a binding holding them. Otherwise it throws a NullPointerException naming
 * the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import com.google.android.material.button.MaterialButton;

public final class ToolbarButton2Binding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton button;

    /**
     * content is the FrameLayout found under R.id.signatures_container.
     */
    @NonNull
    public final FrameLayout content;

    @NonNull
    public final Toolbar toolbar;

    private ToolbarButton2Binding(@NonNull ConstraintLayout rootView,
        @NonNull MaterialButton button, @NonNull FrameLayout content,
        @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.button = button;
        this.content = content;
        this.toolbar = toolbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarButton2Binding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added with addView only when asked, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.toolbar_button_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarButton2Binding bind(@NonNull View rootView) {
        int id;
        // Checks run button, content, toolbar, each assigning id first. A layout missing the
        // content frame breaks out with id equal to R.id.signatures_container.
        missingId: {
            id = R.id.action_button;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.signatures_container;
            FrameLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all three views were found. The cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new ToolbarButton2Binding((ConstraintLayout) rootView, button, content, toolbar);
        }
        // The failing ID is resolved to its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
