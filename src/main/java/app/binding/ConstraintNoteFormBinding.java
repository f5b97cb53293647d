/*
 * Inflates or wraps the note editor layout and exposes fifteen of its views as public fields, plus
 * the CoordinatorLayout root through getRoot. bind finds each view under the root in field order.
 * It stops at the first one that is absent and throws with that view's resource name. The
 * constructor runs only after every lookup succeeded, so once a binding exists none of its fields
 * is null. Casts at each lookup and on the root mean a view of an unexpected class fails with a
 * cast error rather than the missing-view message.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.LabeledEditText;
import br.com.cylerel.vistorias.ui.inspectionable.tabs.note.view.PhotosPickerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the views of constraint_note_form, the damage note editor: description, tag groups, repair
 * fields, the note's medias, the media picker sheet and the action buttons.
 */
public final class ConstraintNoteFormBinding {
    /**
     * Kept private and handed out through getRoot, the one view this binding did not look up by
     * id.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final EditText noteInput;

    @NonNull
    public final LinearLayout toolsContainer;

    @NonNull
    public final LinearLayout repairContainer;

    @NonNull
    public final EditText editText;

    @NonNull
    public final LabeledEditText labeledInput;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final FloatingActionButton deleteButton;

    @NonNull
    public final FloatingActionButton addButton;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final MaterialButton saveButton;

    @NonNull
    public final View contentDimView;

    @NonNull
    public final View toolbarDimView;

    @NonNull
    public final PhotosPickerView mediasPickerView;

    /**
     * Private and called only at the end of bind, once all fifteen lookups returned a view.
     */
    private ConstraintNoteFormBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar, @NonNull EditText noteInput, @NonNull LinearLayout toolsContainer, @NonNull LinearLayout repairContainer, @NonNull EditText editText, @NonNull LabeledEditText labeledInput, @NonNull RecyclerView list, @NonNull FloatingActionButton deleteButton, @NonNull FloatingActionButton addButton, @NonNull MaterialButton cancelButton, @NonNull MaterialButton saveButton, @NonNull View contentDimView, @NonNull View toolbarDimView, @NonNull PhotosPickerView mediasPickerView) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.toolbar = toolbar;
        this.noteInput = noteInput;
        this.toolsContainer = toolsContainer;
        this.repairContainer = repairContainer;
        this.editText = editText;
        this.labeledInput = labeledInput;
        this.list = list;
        this.deleteButton = deleteButton;
        this.addButton = addButton;
        this.cancelButton = cancelButton;
        this.saveButton = saveButton;
        this.contentDimView = contentDimView;
        this.toolbarDimView = toolbarDimView;
        this.mediasPickerView = mediasPickerView;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConstraintNoteFormBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with attachToParent false lets parent supply the root's layout params without
        // attaching it. The addView below then attaches it at most once.
        View root = inflater.inflate(R.layout.constraint_note_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintNoteFormBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup assigns id first, so a break out of this block leaves id naming the failed
        // view for the error below.
        missingId: {
            id = R.id.app_bar;
            // Lookups are checked in the same order as the fields, so with several views missing
            // the first in this order is the one reported.
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.note_input;
            EditText noteInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (noteInput == null) {
                break missingId;
            }

            id = R.id.tools_container;
            LinearLayout toolsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (toolsContainer == null) {
                break missingId;
            }

            id = R.id.repair_container;
            LinearLayout repairContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (repairContainer == null) {
                break missingId;
            }

            id = R.id.edit_text;
            EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.labeled_input;
            // LabeledEditText is a custom view type, so the layout must declare this id on that
            // class or the cast fails.
            LabeledEditText labeledInput = (LabeledEditText) ViewBindings.findChildViewById(rootView, id);
            if (labeledInput == null) {
                break missingId;
            }

            id = R.id.list;
            // Found like the other views; this binding leaves the list's adapter and layout
            // manager unset.
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.delete_button;
            FloatingActionButton deleteButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.add_button;
            FloatingActionButton addButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.cancel_button;
            MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.save_button;
            MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.content_dim_view;
            // The cast to View matches any view class, so only a missing id can fail here.
            View contentDimView = (View) ViewBindings.findChildViewById(rootView, id);
            if (contentDimView == null) {
                break missingId;
            }

            id = R.id.toolbar_dim_view;
            View toolbarDimView = (View) ViewBindings.findChildViewById(rootView, id);
            if (toolbarDimView == null) {
                break missingId;
            }

            id = R.id.medias_picker_view;
            // The last lookup, for the custom picker view; only after it succeeds is the binding
            // built.
            PhotosPickerView mediasPickerView = (PhotosPickerView) ViewBindings.findChildViewById(rootView, id);
            if (mediasPickerView == null) {
                break missingId;
            }

            // The root is cast to CoordinatorLayout, so the layout's top element must be one.
            return new ConstraintNoteFormBinding((CoordinatorLayout) rootView, appBar, toolbar, noteInput, toolsContainer, repairContainer, editText, labeledInput, list, deleteButton, addButton, cancelButton, saveButton, contentDimView, toolbarDimView, mediasPickerView);
        }
        // Turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
