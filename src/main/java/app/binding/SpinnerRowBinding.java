/*
 * Binds a row made of a label text, a value text and an AppCompatSpinner under a LinearLayout
 * root. inflate creates the row and passes it to bind. bind returns a binding once all three
 * children are found, and otherwise throws a NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.R;

public final class SpinnerRowBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final AppCompatSpinner spinner;

    private SpinnerRowBinding(@NonNull LinearLayout rootView, @NonNull TextView labelText,
        @NonNull TextView valueText, @NonNull AppCompatSpinner spinner) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.valueText = valueText;
        this.spinner = spinner;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SpinnerRowBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The row is not attached at inflation. When attachToParent is true it is added with
        // addView, so parent must be non-null.
        View root = inflater.inflate(R.layout.spinner_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SpinnerRowBinding bind(@NonNull View rootView) {
        int id;
        // Checks run label, value, spinner. A row missing only its spinner leaves the block with
        // id equal to R.id.spinner, and the message names that ID.
        missingId: {
            id = R.id.label_text;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.spinner_row_value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.spinner;
            AppCompatSpinner spinner = ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root and throws ClassCastException otherwise.
            return new SpinnerRowBinding((LinearLayout) rootView, labelText, valueText, spinner);
        }
        // The ID of the failed lookup is resolved to its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
