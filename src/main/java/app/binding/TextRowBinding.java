/*
 * Binds a one-text row: inflate creates it and bind returns a binding holding its message
 * TextView, or throws a NullPointerException naming that view's ID when it is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.R;

public final class TextRowBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView messageText;

    private TextRowBinding(@NonNull LinearLayout rootView, @NonNull TextView messageText) {
        this.rootView = rootView;
        this.messageText = messageText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done afterwards with addView, so attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.text_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextRowBinding bind(@NonNull View rootView) {
        // With only one required view there is no labeled block or id variable. The same constant
        // feeds both the lookup and the error message.
        TextView messageText = ViewBindings.findChildViewById(rootView, R.id.text_row_message_text);
        if (messageText == null) {
            String missingId = rootView.getResources().getResourceName(R.id.text_row_message_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires a LinearLayout root and throws ClassCastException otherwise.
        return new TextRowBinding((LinearLayout) rootView, messageText);
    }
}
