/*
 * Binds the player layout, a FrameLayout root with twelve required children: seek bar, buttons,
 * title, list, divider, cover image, icon and containing layouts. inflate, with or without a
 * parent, creates the tree and hands it to bind. bind checks the children one by one in
 * declaration order. It returns a binding only when all twelve are present, and otherwise throws a
 * NullPointerException naming the first missing ID. No view here is optional, so every public
 * field is non-null on a returned binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import com.google.android.material.button.MaterialButton;

public final class PlayerBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final LinearLayout layout;

    /**
     * button is an ImageButton found under R.id.text. Its type comes from the cast in bind, not
     * from the ID name.
     */
    @NonNull
    public final ImageButton button;

    @NonNull
    public final MaterialButton primaryButton;

    @NonNull
    public final ConstraintLayout controls;

    @NonNull
    public final TextView title;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * divider is typed as plain View, so any view class with ID R.id.player_divider satisfies the
     * check.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final MaterialButton secondaryButton;

    @NonNull
    public final ImageView coverImage;

    /**
     * panel is the ConstraintLayout found under R.id.top_bar, separate from controls, which has
     * its own ID.
     */
    @NonNull
    public final ConstraintLayout panel;

    @NonNull
    public final ImageView icon;

    private PlayerBinding(@NonNull FrameLayout rootView, @NonNull SeekBar seekBar,
        @NonNull LinearLayout layout, @NonNull ImageButton button,
        @NonNull MaterialButton primaryButton, @NonNull ConstraintLayout controls,
        @NonNull TextView title, @NonNull RecyclerView recyclerView, @NonNull View divider,
        @NonNull MaterialButton secondaryButton, @NonNull ImageView coverImage,
        @NonNull ConstraintLayout panel, @NonNull ImageView icon) {
        this.rootView = rootView;
        this.seekBar = seekBar;
        this.layout = layout;
        this.button = button;
        this.primaryButton = primaryButton;
        this.controls = controls;
        this.title = title;
        this.recyclerView = recyclerView;
        this.divider = divider;
        this.secondaryButton = secondaryButton;
        this.coverImage = coverImage;
        this.panel = panel;
        this.icon = icon;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root comes back unattached and without
        // parent-derived layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Inflation never attaches directly. When attachToParent is true, the root is added
        // through addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerBinding bind(@NonNull View rootView) {
        int id;
        // The twelve lookups run in field order, and the first failure breaks out with id holding
        // that view's ID. For example, if both title and icon are missing, the message names
        // R.id.player_title, because title is checked sixth and icon last.
        missingId: {
            id = R.id.player_seek_bar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.layout;
            LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            id = R.id.text;
            ImageButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.player_primary_button;
            MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.controls;
            ConstraintLayout controls = ViewBindings.findChildViewById(rootView, id);
            if (controls == null) {
                break missingId;
            }

            id = R.id.player_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // This lookup uses the same R.id.recycler_view ID that the list screen binding uses,
            // resolved here within the player root.
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.player_divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.player_secondary_button;
            MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = R.id.cover_image;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.top_bar;
            ConstraintLayout panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }

            id = R.id.player_icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // Reached only after all twelve checks passed. The root cast throws ClassCastException
            // if the bound view is not a FrameLayout.
            return new PlayerBinding((FrameLayout) rootView, seekBar, layout, button, primaryButton,
                    controls, title, recyclerView, divider, secondaryButton, coverImage, panel,
                    icon);
        }
        // The failing ID is turned into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
