/*
 * Binds the image_text row, a LinearLayout root holding an icon and a title. inflate creates the
 * row unattached, attaches it on request and calls bind. bind finds row_icon_image and then
 * row_title_text, stopping with a NullPointerException at the first one that is absent.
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

public final class ImageTextBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  /**
   * Refers to the root itself, not to a separate child layout.
   */
  @NonNull
  public final LinearLayout container;

  private ImageTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.container = container;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate hands back the row's root rather than parent, and the manual addView
    // below needs parent to be non-null.
    View root = inflater.inflate(R.layout.image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.row_icon_image;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.row_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast has no id, so a wrong root type surfaces as a ClassCastException, not as the
      // NullPointerException below.
      LinearLayout container = (LinearLayout) rootView;

      return new ImageTextBinding((LinearLayout) rootView, iconImage, titleText, container);
    }
    // For example, when row_icon_image is absent the message names it and row_title_text is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
