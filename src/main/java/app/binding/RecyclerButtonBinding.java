/*
 * Connects the recycler_button layout to typed fields: a button, a title and a RecyclerView under
 * a LinearLayout root. inflate builds the tree without attaching, adds it to parent when asked,
 * and passes the root to bind. bind looks up button, title_text and recycler_view in that order
 * and stops at the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;

import com.google.android.material.button.MaterialButton;

public final class RecyclerButtonBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton button;

    /**
     * Filled from id title_text.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerButtonBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton button,
            @NonNull TextView titleText,
            @NonNull RecyclerView recyclerView
    ) {
        this.rootView = rootView;
        this.button = button;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerButtonBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // False makes inflate return the inflated root, which bind needs, rather than parent. If
        // attachToParent is true and parent is null, addView throws.
        View root = inflater.inflate(R.layout.recycler_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerButtonBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be named in the exception.
        int id;
        // Each cast also expects a certain widget class. A view found under button that is not a
        // MaterialButton throws ClassCastException instead of being reported as absent.
        missingId: {
            id = R.id.button;
            MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new RecyclerButtonBinding(
                    (LinearLayout) rootView,
                    button,
                    titleText,
                    recyclerView
            );
        }
        // For example, with title_text absent the message ends in id/title_text and recycler_view
        // is skipped.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
