/*
 * Gathers eight child views of an already inflated LinearLayout root: five MaterialTextViews and
 * two AppCompatImageViews, with an icon among them. Instances come only from bind, which looks the
 * children up by id in field order. bind throws a NullPointerException naming the first id that
 * has no view, or a ClassCastException when a found view or the root has another class than
 * expected. The fields never change after construction.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;

import com.google.android.material.textview.MaterialTextView;

public final class TextGridBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Filled from id grid_title_text.
     */
    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final MaterialTextView subtitleText;

    /**
     * Filled from id icon_image, and must be an AppCompatImageView: a plain ImageView under that
     * id fails the cast.
     */
    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final MaterialTextView valueText;

    @NonNull
    public final MaterialTextView labelText;

    @NonNull
    public final MaterialTextView detailText;

    @NonNull
    public final MaterialTextView statusText;

    /**
     * Filled from id action_icon, the last lookup, so it is checked only after the seven views
     * before it are found.
     */
    @NonNull
    public final AppCompatImageView actionIcon;

    private TextGridBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialTextView titleText,
            @NonNull MaterialTextView subtitleText,
            @NonNull AppCompatImageView iconImage,
            @NonNull MaterialTextView valueText,
            @NonNull MaterialTextView labelText,
            @NonNull MaterialTextView detailText,
            @NonNull MaterialTextView statusText,
            @NonNull AppCompatImageView actionIcon
    ) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.valueText = valueText;
        this.labelText = labelText;
        this.detailText = detailText;
        this.statusText = statusText;
        this.actionIcon = actionIcon;
    }

    /**
     * Every lookup must succeed before the root is cast. A wrong root type therefore shows up only
     * when all eight children exist.
     */
    @NonNull
    public static TextGridBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.grid_title_text;
            MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            MaterialTextView subtitleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.icon_image;
            AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // id is overwritten before each lookup, so when a break happens it holds exactly the
            // id that failed.
            id = R.id.value_text;
            MaterialTextView valueText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.label_text;
            MaterialTextView labelText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.detail_text;
            MaterialTextView detailText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = R.id.status_text;
            MaterialTextView statusText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.action_icon;
            AppCompatImageView actionIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (actionIcon == null) {
                break missingId;
            }

            return new TextGridBinding(
                    (LinearLayout) rootView,
                    titleText,
                    subtitleText,
                    iconImage,
                    valueText,
                    labelText,
                    detailText,
                    statusText,
                    actionIcon
            );
        }
        // For example, if value_text is absent, the lookups for grid_title_text, subtitle_text and
        // icon_image succeed, the loop of checks stops at value_text, and the message ends in
        // id/value_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
