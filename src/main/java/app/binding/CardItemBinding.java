/*
 * Resolves the children of the card_item layout into final public fields; the layout's root is a
 * ConstraintLayout containing a CardView, a divider, a check box and four image views. inflate
 * creates the layout and delegates to bind. bind looks up each id under the root and either
 * returns a fully populated binding or throws, naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.R;

public final class CardItemBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconOne;

    @NonNull
    public final ImageView iconTwo;

    @NonNull
    public final ImageView iconThree;

    @NonNull
    public final CardView card;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatCheckBox checkBox;

    @NonNull
    public final ImageView iconFour;

    /**
     * Only bind calls this, once every view is found. The four ImageView arguments share a type,
     * so reordering them would still compile but would swap the fields.
     */
    private CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconOne,
            @NonNull ImageView iconTwo, @NonNull ImageView iconThree, @NonNull CardView card,
            @NonNull View divider, @NonNull AppCompatCheckBox checkBox,
            @NonNull ImageView iconFour) {
        this.rootView = rootView;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.card = card;
        this.divider = divider;
        this.checkBox = checkBox;
        this.iconFour = iconFour;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passing false to inflate keeps the inflater from attaching the view. Attachment, if asked
     * for, happens through addView and needs a non-null parent.
     */
    @NonNull
    public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in constructor order. A view found under the id but of another class throws
     * ClassCastException at the assignment instead of reaching the break.
     */
    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.warning_icon;
            ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
            if (iconOne == null) {
                break missingId;
            }

            id = R.id.card_item_icon_two;
            ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
            if (iconTwo == null) {
                break missingId;
            }

            id = R.id.photo_image;
            ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
            if (iconThree == null) {
                break missingId;
            }

            id = R.id.card;
            CardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            // divider is typed View, so a view of any class under card_item_divider passes this
            // check.
            id = R.id.card_item_divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.card_item_check_box;
            AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.badge_view;
            ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
            if (iconFour == null) {
                break missingId;
            }

            // The root itself is not looked up; it must be a ConstraintLayout or this cast throws.
            return new CardItemBinding((ConstraintLayout) rootView, iconOne, iconTwo, iconThree,
                    card, divider, checkBox, iconFour);
        }
        // For example, if badge_view is absent, id still holds R.id.badge_view and the message
        // names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
