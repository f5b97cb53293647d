/*
 * Turns the inflated toolbar_list layout into a holder of eleven typed views. inflate builds the
 * layout against the parent without attaching it, optionally adds the root, then calls bind. bind
 * looks up each id in a fixed order. All eleven are required, so a binding exists only when every
 * lookup succeeds; otherwise bind throws, naming the first missing id. The root must be a
 * LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import br.com.cylerel.vistorias.R;

/**
 * Binds the move-to dialog: a back button and title, the building option, the dependency and item lists and the save button.
 */
public final class ToolbarListBinding {
    /**
     * The inflated root itself, cast from the View passed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton backButton;

    @NonNull
    public final LinearLayout buildingOptionContainer;

    @NonNull
    public final LinearLayout dependenciesContainer;

    @NonNull
    public final RecyclerView firstList;

    @NonNull
    public final ImageView image;

    @NonNull
    public final LinearLayout itemsContainer;

    @NonNull
    public final TextView label;

    @NonNull
    public final MaterialButton saveButton;

    @NonNull
    public final RecyclerView secondList;

    @NonNull
    public final MaterialButton secondButton;

    @NonNull
    public final Toolbar toolbar;

    private ToolbarListBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton backButton, @NonNull LinearLayout buildingOptionContainer, @NonNull LinearLayout dependenciesContainer, @NonNull RecyclerView firstList, @NonNull ImageView image, @NonNull LinearLayout itemsContainer, @NonNull TextView label, @NonNull MaterialButton saveButton, @NonNull RecyclerView secondList, @NonNull MaterialButton secondButton, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.buildingOptionContainer = buildingOptionContainer;
        this.dependenciesContainer = dependenciesContainer;
        this.firstList = firstList;
        this.image = image;
        this.itemsContainer = itemsContainer;
        this.label = label;
        this.saveButton = saveButton;
        this.secondList = secondList;
        this.secondButton = secondButton;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent lends only layout params, and attaching happens below, so bind receives the
        // layout root. A true attachToParent with a null parent throws NullPointerException at
        // addView.
        View root = inflater.inflate(R.layout.toolbar_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarListBinding bind(@NonNull View rootView) {
        // Overwritten before every lookup, so after a break it still holds the id whose lookup
        // returned null.
        int id;
        missingId: {
            id = R.id.back_button;
            // The lookup is generic and casts to the variable's type, so an id on a view of
            // another class throws ClassCastException here, not the missing-view exception.
            MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.building_option_container;
            LinearLayout buildingOptionContainer = ViewBindings.findChildViewById(rootView, id);
            if (buildingOptionContainer == null) {
                break missingId;
            }

            id = R.id.dependencies_container;
            LinearLayout dependenciesContainer = ViewBindings.findChildViewById(rootView, id);
            if (dependenciesContainer == null) {
                break missingId;
            }

            id = R.id.first_list;
            RecyclerView firstList = ViewBindings.findChildViewById(rootView, id);
            if (firstList == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.items_container;
            LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
            if (itemsContainer == null) {
                break missingId;
            }

            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // back_button, save_button and second_button share the MaterialButton type and are
            // told apart only by id, so swapping those ids in the layout silently swaps the
            // fields.
            id = R.id.save_button;
            MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            // second_list is looked up before second_button, so if both are absent the message
            // names second_list.
            id = R.id.second_list;
            RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
            if (secondList == null) {
                break missingId;
            }

            id = R.id.second_button;
            MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root. Another root type throws ClassCastException.
            return new ToolbarListBinding((LinearLayout) rootView, backButton, buildingOptionContainer, dependenciesContainer, firstList, image, itemsContainer, label, saveButton, secondList, secondButton, toolbar);
        }
        // Resolves the recorded id to a full name such as package:id/first_list. The
        // NullPointerException thrown next reports a layout mismatch rather than a null
        // dereference.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
