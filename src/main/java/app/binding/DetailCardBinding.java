/*
 * Binds the detail_card layout to public final fields: a ConstraintLayout root with six
 * MaterialTextView and five AppCompatImageView children. A caller gets an instance through
 * inflate, which builds and optionally attaches the tree before calling bind, or through bind on
 * an existing tree. bind looks up the eleven ids in a fixed order. It either returns a binding
 * with every field set or throws, naming the first missing id. The root is stored privately and
 * only the children are public.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import com.google.android.material.textview.MaterialTextView;

public final class DetailCardBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView iconFive;

    @NonNull
    public final AppCompatImageView iconFour;

    @NonNull
    public final AppCompatImageView iconOne;

    @NonNull
    public final AppCompatImageView iconThree;

    @NonNull
    public final AppCompatImageView iconTwo;

    @NonNull
    public final MaterialTextView subtitleText;

    @NonNull
    public final MaterialTextView textFive;

    @NonNull
    public final MaterialTextView textFour;

    @NonNull
    public final MaterialTextView textSix;

    @NonNull
    public final MaterialTextView textThree;

    @NonNull
    public final MaterialTextView titleText;

    /**
     * Arguments come in bind's lookup order, which differs from the field declaration order. With
     * six text views and five image views of matching types, a misplaced argument compiles and
     * silently swaps fields.
     */
    private DetailCardBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialTextView titleText, @NonNull MaterialTextView subtitleText,
            @NonNull AppCompatImageView iconOne, @NonNull MaterialTextView textThree,
            @NonNull AppCompatImageView iconTwo, @NonNull AppCompatImageView iconThree,
            @NonNull AppCompatImageView iconFour, @NonNull MaterialTextView textFour,
            @NonNull MaterialTextView textFive, @NonNull MaterialTextView textSix,
            @NonNull AppCompatImageView iconFive) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconOne = iconOne;
        this.textThree = textThree;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
        this.iconFive = iconFive;
    }

    /**
     * attachToRoot is false at inflation, so the explicit addView alone controls attachment.
     * attachToParent true therefore needs a non-null parent.
     */
    @NonNull
    public static DetailCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.detail_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each of the eleven lookups either assigns its local or breaks. The constructor runs only if
     * none broke, and a root that is not a ConstraintLayout then throws ClassCastException at the
     * cast.
     */
    @NonNull
    public static DetailCardBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        // id is reassigned before every lookup, so after a break it still equals the failing id.
        // For example, with detail_card_icon_four missing, the lookups of text_four through
        // icon_five never run and the message names detail_card_icon_four.
        missingId: {
            id = R.id.detail_card_title_text;
            MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.detail_card_subtitle_text;
            MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.detail_card_icon_one;
            AppCompatImageView iconOne = ViewBindings.findChildViewById(rootView, id);
            if (iconOne == null) {
                break missingId;
            }

            id = R.id.text_three;
            MaterialTextView textThree = ViewBindings.findChildViewById(rootView, id);
            if (textThree == null) {
                break missingId;
            }

            id = R.id.detail_card_icon_two;
            AppCompatImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
            if (iconTwo == null) {
                break missingId;
            }

            id = R.id.detail_card_icon_three;
            AppCompatImageView iconThree = ViewBindings.findChildViewById(rootView, id);
            if (iconThree == null) {
                break missingId;
            }

            id = R.id.detail_card_icon_four;
            AppCompatImageView iconFour = ViewBindings.findChildViewById(rootView, id);
            if (iconFour == null) {
                break missingId;
            }

            id = R.id.text_four;
            MaterialTextView textFour = ViewBindings.findChildViewById(rootView, id);
            if (textFour == null) {
                break missingId;
            }

            id = R.id.text_five;
            MaterialTextView textFive = ViewBindings.findChildViewById(rootView, id);
            if (textFive == null) {
                break missingId;
            }

            id = R.id.text_six;
            MaterialTextView textSix = ViewBindings.findChildViewById(rootView, id);
            if (textSix == null) {
                break missingId;
            }

            // icon_five is the last check; getting past it means all eleven children were found.
            id = R.id.icon_five;
            AppCompatImageView iconFive = ViewBindings.findChildViewById(rootView, id);
            if (iconFive == null) {
                break missingId;
            }

            return new DetailCardBinding((ConstraintLayout) rootView, titleText, subtitleText,
                    iconOne, textThree, iconTwo, iconThree, iconFour, textFour, textFive, textSix,
                    iconFive);
        }
        // getResourceName resolves the id through the root's Resources, giving the
        // package:type/entry form used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
