/*
 * Binds the progress dialog layout: confirm and cancel buttons, title, message, status and footer
 * texts, an icon and a progress bar, all under a FrameLayout root. Both inflate overloads lead to
 * bind. bind requires all eight children and returns a binding holding them. If any child is
 * missing, bind throws a NullPointerException naming the first missing ID, so callers never
 * receive a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import com.google.android.material.button.MaterialButton;

public final class ProgressDialogBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton confirmButton;

    /**
     * The dialog's two actions are exposed as separate MaterialButton fields, each found under its
     * own ID in bind.
     */
    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView footerText;

    private ProgressDialogBinding(@NonNull FrameLayout rootView,
        @NonNull MaterialButton confirmButton, @NonNull MaterialButton cancelButton,
        @NonNull TextView titleText, @NonNull TextView messageText, @NonNull ImageView icon,
        @NonNull ProgressBar progressBar, @NonNull TextView statusText,
        @NonNull TextView footerText) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.titleText = titleText;
        this.messageText = messageText;
        this.icon = icon;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.footerText = footerText;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload with no parent. The root is returned detached, with no layout
        // parameters supplied by a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done afterwards with addView, so a true attachToParent requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.progress_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressDialogBinding bind(@NonNull View rootView) {
        int id;
        // Each check stores its ID in id before the lookup, so a break hands the failing ID to the
        // error path. For example, if the progress bar is absent, id equals
        // R.id.progress_dialog_progress_bar, and the status and footer lookups are skipped.
        missingId: {
            id = R.id.confirm_button;
            MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.cancel_button;
            MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.progress_dialog_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.progress_dialog_message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.progress_dialog_icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.progress_dialog_progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progress_dialog_status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // The footer text uses R.id.footer_text, which lacks the progress_dialog prefix the
            // other text IDs carry.
            id = R.id.footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The cast to FrameLayout runs only after all eight lookups succeeded. It throws
            // ClassCastException for any other root type.
            return new ProgressDialogBinding((FrameLayout) rootView, confirmButton, cancelButton,
                    titleText, messageText, icon, progressBar, statusText, footerText);
        }
        // The message gives the full resource name of the ID left in id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
