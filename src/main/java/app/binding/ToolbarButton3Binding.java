/*
 * Binds the toolbar_button_3 layout: a back button, an icon, an action button and a title under a
 * ConstraintLayout root, which is also exposed as container. inflate creates the tree unattached,
 * attaches it on request and passes the root to bind. bind resolves the children by id in order
 * and stops at the first absent one with a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;

import com.google.android.material.button.MaterialButton;

public final class ToolbarButton3Binding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Must be an AppCompatImageButton found under id back_button, or the cast in bind throws.
   */
  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ImageView iconImage;

  /**
   * Same object as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TextView titleText;

  private ToolbarButton3Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull ImageView iconImage,
      @NonNull ConstraintLayout container, @NonNull MaterialButton actionButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.iconImage = iconImage;
    this.container = container;
    this.actionButton = actionButton;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarButton3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root rather than parent. The manual attach next needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_button_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarButton3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.back_button;
      AppCompatImageButton backButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toolbar_icon_image;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // Cast from the root without a lookup or a change to id, so a root of another type throws
      // ClassCastException before action_button is searched.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.action_button;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.toolbar_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ToolbarButton3Binding((ConstraintLayout) rootView, backButton, iconImage,
          container, actionButton, titleText);
    }
    // For example, if toolbar_icon_image is absent, only back_button has been found, and the
    // message names toolbar_icon_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
