/*
 * Binds R.layout.image_action: a ConstraintLayout root with an image, a heading, a scroll view,
 * two buttons and a text view below it. inflate builds the tree and hands it to bind, which
 * fetches the six children in order. bind returns a holder with final fields only when all six are
 * found, and otherwise throws naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import com.google.android.material.button.MaterialButton;

public final class ImageActionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final MaterialButton leftButton;

  @NonNull
  public final MaterialButton rightButton;

  /**
   * Typed as AppCompatTextView, so the view at heading_text must be that class or a subclass; a
   * plain TextView there fails with ClassCastException.
   */
  @NonNull
  public final AppCompatTextView headingText;

  @NonNull
  public final ImageView iconImage;

  /**
   * Filled from the view with ID footer_text.
   */
  @NonNull
  public final TextView bodyText;

  /**
   * The image comes first and the text view last, matching bind's lookup order rather than the
   * field order.
   */
  private ImageActionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage,
      @NonNull AppCompatTextView headingText, @NonNull ScrollView scrollContent,
      @NonNull MaterialButton leftButton, @NonNull MaterialButton rightButton,
      @NonNull TextView bodyText) {
    this.rootView = rootView;
    this.scrollContent = scrollContent;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.headingText = headingText;
    this.iconImage = iconImage;
    this.bodyText = bodyText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but does not attach. addView attaches once
    // when asked.
    View root = inflater.inflate(R.layout.image_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageActionBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    int id;
    // A null lookup breaks out with id left at the ID that failed; that value feeds the error
    // message.
    missingId: {
      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.heading_text;
      AppCompatTextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.image_action_scroll_content;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      // The two MaterialButtons are told apart only by ID. Swapping left_button and right_button
      // in the layout would swap which field each button lands in.
      id = R.id.left_button;
      MaterialButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.right_button;
      MaterialButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new ImageActionBinding((ConstraintLayout) rootView, iconImage, headingText,
          scrollContent, leftButton, rightButton, bodyText);
    }
    // The message gives the full resource name, for example one ending in id/right_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
