/*
 * Binds the scroll_buttons layout, a ScrollView root with a text view, a linear list and four
 * buttons, to public final fields. inflate creates the tree and passes it to bind. bind finds each
 * id under the root in order and throws on the first missing one. The text and list ids are the
 * same ones read by ScrollInfoBinding and ScrollTextBinding, but each lookup searches only its own
 * root, so the layouts do not interfere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.R;

public final class ScrollButtonsBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final Button thirdButton;

    @NonNull
    public final Button fourthButton;

    @NonNull
    public final TextView text;

    @NonNull
    public final LinearLayout list;

    /**
     * Only bind calls this. The four Button arguments share a type, so changing their order would
     * compile and swap the fields.
     */
    private ScrollButtonsBinding(@NonNull ScrollView rootView, @NonNull TextView text,
            @NonNull LinearLayout list, @NonNull Button firstButton, @NonNull Button secondButton,
            @NonNull Button thirdButton, @NonNull Button fourthButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.text = text;
        this.list = list;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflating with false and then calling addView leaves attachment under the control of
     * attachToParent. attachToParent true requires a non-null parent.
     */
    @NonNull
    public static ScrollButtonsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.scroll_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A view with a listed id but a different class throws ClassCastException at its assignment
     * instead of reaching the named-id message.
     */
    @NonNull
    public static ScrollButtonsBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.list;
            LinearLayout list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.scroll_buttons_first_button;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.scroll_buttons_second_button;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.scroll_buttons_third_button;
            Button thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = R.id.scroll_buttons_fourth_button;
            Button fourthButton = ViewBindings.findChildViewById(rootView, id);
            if (fourthButton == null) {
                break missingId;
            }

            // A root that is not a ScrollView fails here with ClassCastException, after all six
            // lookups.
            return new ScrollButtonsBinding((ScrollView) rootView, text, list, firstButton,
                    secondButton, thirdButton, fourthButton);
        }
        // If the second button is absent, id is R.id.scroll_buttons_second_button and the message
        // names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
