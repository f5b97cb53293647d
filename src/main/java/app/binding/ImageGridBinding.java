/*
 * Binds the image_grid layout, rooted in a LinearLayout, to fields for three icons, two rows, a
 * name text, a status text and a badge icon, plus body, which is the root itself. inflate builds
 * the tree and calls bind. bind looks up the child ids one by one and throws on the first absent
 * id, so a returned binding has every field non-null.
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
import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.R;

public final class ImageGridBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as the root returned by getRoot; bind assigns it by casting rootView.
     */
    @NonNull
    public final LinearLayout body;

    @NonNull
    public final ImageView iconFirst;

    @NonNull
    public final ImageView iconSecond;

    @NonNull
    public final ImageView iconThird;

    @NonNull
    public final LinearLayout firstRow;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final LinearLayout secondRow;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ImageView badgeIcon;

    /**
     * Parameters follow the lookup order in bind, with body placed where it is produced, between
     * firstRow and nameText.
     */
    private ImageGridBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconFirst,
            @NonNull ImageView iconSecond, @NonNull ImageView iconThird,
            @NonNull LinearLayout firstRow, @NonNull LinearLayout body, @NonNull TextView nameText,
            @NonNull LinearLayout secondRow, @NonNull TextView statusText,
            @NonNull ImageView badgeIcon) {
        this.rootView = rootView;
        this.body = body;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.firstRow = firstRow;
        this.nameText = nameText;
        this.secondRow = secondRow;
        this.statusText = statusText;
        this.badgeIcon = badgeIcon;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The inflater gets parent only for layout parameters. attachToParent true requires parent to
     * be non-null for the addView call.
     */
    @NonNull
    public static ImageGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.image_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageGridBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.icon_first;
            ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
            if (iconFirst == null) {
                break missingId;
            }

            // iconSecond is found by R.id.check_box but held as ImageView. If the view with that
            // id is not an ImageView, this assignment throws ClassCastException rather than
            // breaking.
            id = R.id.check_box;
            ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
            if (iconSecond == null) {
                break missingId;
            }

            id = R.id.icon_third;
            ImageView iconThird = ViewBindings.findChildViewById(rootView, id);
            if (iconThird == null) {
                break missingId;
            }

            id = R.id.first_row;
            LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
            if (firstRow == null) {
                break missingId;
            }

            // Casting here, mid-sequence, means a root that is not a LinearLayout throws
            // ClassCastException after the first four lookups succeed and before name_text is
            // checked.
            LinearLayout body = (LinearLayout) rootView;

            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.second_row;
            LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
            if (secondRow == null) {
                break missingId;
            }

            id = R.id.image_grid_status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.badge_icon;
            ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
            if (badgeIcon == null) {
                break missingId;
            }

            return new ImageGridBinding((LinearLayout) rootView, iconFirst, iconSecond, iconThird,
                    firstRow, body, nameText, secondRow, statusText, badgeIcon);
        }
        // For example, with second_row missing, id holds R.id.second_row and the exception message
        // names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
