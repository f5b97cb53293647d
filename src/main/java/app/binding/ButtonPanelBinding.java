/*
 * Holds typed references to the children of the button_panel layout: six buttons, a seek bar and a
 * label under a ScrollView root. An instance comes from inflate, which builds the view tree and
 * hands it to bind, or from bind called directly on a tree built elsewhere. bind resolves each
 * child by id and either fills every field or throws, so a returned binding never holds a null
 * view. All fields are final and set once, in the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.R;

public final class ButtonPanelBinding {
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
    public final Button fifthButton;

    @NonNull
    public final Button sixthButton;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView label;

    /**
     * Reached only from bind once all eight lookups have succeeded, and its arguments follow
     * bind's lookup order.
     */
    private ButtonPanelBinding(@NonNull ScrollView rootView, @NonNull Button firstButton,
            @NonNull Button secondButton, @NonNull Button thirdButton, @NonNull Button fourthButton,
            @NonNull Button fifthButton, @NonNull Button sixthButton, @NonNull SeekBar seekBar,
            @NonNull TextView label) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
        this.seekBar = seekBar;
        this.label = label;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false, so parent, when given, only supplies layout parameters.
     * attachToParent true needs a non-null parent, because addView is then called on it.
     */
    @NonNull
    public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.button_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // addView runs before bind, so if a child is missing the exception is thrown with the root
        // already added to parent.
        return bind(root);
    }

    /**
     * A view found under an id but of the wrong class fails with ClassCastException at its
     * assignment. A root that is not a ScrollView fails at the constructor call, after all
     * lookups.
     */
    @NonNull
    public static ButtonPanelBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        // id keeps the last id tried, so after a break it names the missing view. For example, if
        // the third button is absent, the message ends with id/button_panel_third_button.
        missingId: {
            id = R.id.button_panel_first_button;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.button_panel_second_button;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.button_panel_third_button;
            Button thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = R.id.button_panel_fourth_button;
            Button fourthButton = ViewBindings.findChildViewById(rootView, id);
            if (fourthButton == null) {
                break missingId;
            }

            id = R.id.secondary_button;
            Button fifthButton = ViewBindings.findChildViewById(rootView, id);
            if (fifthButton == null) {
                break missingId;
            }

            id = R.id.sixth_button;
            Button sixthButton = ViewBindings.findChildViewById(rootView, id);
            if (sixthButton == null) {
                break missingId;
            }

            id = R.id.button_panel_seek_bar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.button_panel_label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            return new ButtonPanelBinding((ScrollView) rootView, firstButton, secondButton,
                    thirdButton, fourthButton, fifthButton, sixthButton, seekBar, label);
        }
        // getResourceName yields the full package:type/entry name. An id unknown to these
        // resources would instead throw Resources.NotFoundException here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
