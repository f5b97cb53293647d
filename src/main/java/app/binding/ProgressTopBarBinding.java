/*
 * Binds the progress_top_bar layout to public final fields: a LinearLayout root with a progress
 * bar, an action button, a message text, two row layouts and a TopBarView. inflate creates the
 * tree without attaching, adds it to parent on request and calls bind. bind resolves each id in
 * order and throws on the first one absent, so a returned binding always has all six views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.topbar.TopBarView;

public final class ProgressTopBarBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final LinearLayout bottomRow;

    @NonNull
    public final LinearLayout topRow;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TopBarView topBar;

    /**
     * Called only from bind. Its arguments follow bind's lookup order, which differs from the
     * field declaration order.
     */
    private ProgressTopBarBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar,
            @NonNull Button actionButton, @NonNull TextView messageText,
            @NonNull LinearLayout topRow, @NonNull LinearLayout bottomRow,
            @NonNull TopBarView topBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.actionButton = actionButton;
        this.messageText = messageText;
        this.topRow = topRow;
        this.bottomRow = bottomRow;
        this.topBar = topBar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With attachToParent true, parent must be non-null because addView is called on it. Inflating
     * with false lets parent shape the layout parameters without the inflater attaching the view.
     */
    @NonNull
    public static ProgressTopBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.progress_top_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each assignment casts the generic lookup result. A view under a matching id but of another
     * class throws ClassCastException, not the missing-view exception.
     */
    @NonNull
    public static ProgressTopBarBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.progress_top_bar_progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progress_top_bar_action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.progress_top_bar_message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.top_row;
            LinearLayout topRow = ViewBindings.findChildViewById(rootView, id);
            if (topRow == null) {
                break missingId;
            }

            id = R.id.bottom_row;
            LinearLayout bottomRow = ViewBindings.findChildViewById(rootView, id);
            if (bottomRow == null) {
                break missingId;
            }

            // topBar is looked up like the framework views. The view with id top_bar must be a
            // TopBarView or the assignment throws.
            id = R.id.top_bar;
            TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            return new ProgressTopBarBinding((LinearLayout) rootView, progressBar, actionButton,
                    messageText, topRow, bottomRow, topBar);
        }
        // If, say, top_row is absent, bottom_row and top_bar are never looked up and the message
        // names top_row.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
