/*
 * Binds a two-text tree, a LinearLayout root with a subtitle and a title MaterialTextView, to two
 * public final fields. It offers only bind, which NestedContainerBinding calls on its header view.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import com.google.android.material.textview.MaterialTextView;

public final class TwoTextBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialTextView subtitleText;

    @NonNull
    public final MaterialTextView titleText;

    private TwoTextBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView subtitleText,
            @NonNull MaterialTextView titleText) {
        this.rootView = rootView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    /**
     * The subtitle is checked before the title, so with both missing the message names
     * two_text_subtitle_text. A root that is not a LinearLayout throws ClassCastException at
     * construction.
     */
    @NonNull
    public static TwoTextBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.two_text_subtitle_text;
            MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.two_text_title_text;
            MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new TwoTextBinding((LinearLayout) rootView, subtitleText, titleText);
        }
        // When the header is being bound, this NullPointerException propagates through
        // NestedContainerBinding.bind unchanged.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
