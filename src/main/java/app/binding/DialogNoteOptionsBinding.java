/*
 * Inflates or wraps the two-option menu layout with a LinearLayout root and exposes both option
 * buttons. bind throws, naming the resource, when either button is absent. It checks the first
 * option before the second.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of dialog_note_options: the two options of the damage-notes menu.
 */
public final class DialogNoteOptionsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton firstOption;

    @NonNull
    public final MaterialButton secondOption;

    /**
     * Private, so a binding exists only through bind, after both buttons were found.
     */
    private DialogNoteOptionsBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton firstOption,
            @NonNull MaterialButton secondOption
    ) {
        this.rootView = rootView;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogNoteOptionsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater does not attach the root; parent only lends layout params. The root is
        // added to parent only when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_note_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNoteOptionsBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so a break leaves it holding the button that was not
        // found.
        missingId: {
            id = R.id.first_option;
            // A view with this id that is not a MaterialButton fails with a cast error instead of
            // the missing-view message.
            MaterialButton firstOption = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (firstOption == null) {
                break missingId;
            }

            id = R.id.second_option;
            MaterialButton secondOption = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (secondOption == null) {
                break missingId;
            }

            // The root itself must be a LinearLayout for this cast.
            return new DialogNoteOptionsBinding((LinearLayout) rootView, firstOption, secondOption);
        }
        // The message carries the resource name, not the numeric id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
