/*
 * Holds typed references to the three views of the scroll_form layout, rooted at a
 * NestedScrollView. inflate builds the layout and delegates to bind. bind resolves the children in
 * a fixed order and throws a NullPointerException naming the first id not found.
 */
package app.signature.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.signature.IdResources;
import br.com.cylerel.vistorias.signature.LayoutIds;

public final class ScrollFormBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView imageView;

  private ScrollFormBinding(@NonNull final NestedScrollView rootView,
      @NonNull final MaterialButton saveButton, @NonNull final TextView titleText,
      @NonNull final ImageView imageView) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.titleText = titleText;
    this.imageView = imageView;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollFormBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating against the parent without attaching gives the root its layout parameters, and
    // bind still receives the root. A true attachToParent requires a non-null parent.
    final View root = inflater.inflate(LayoutIds.scroll_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollFormBinding bind(@NonNull final View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // submit_button fills saveButton and form_title fills titleText; image_view matches its
      // field.
      id = IdResources.submit_button;
      final MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = IdResources.form_title;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdResources.image_view;
      final ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root must be a NestedScrollView, otherwise this cast raises ClassCastException.
      return new ScrollFormBinding((NestedScrollView) rootView, saveButton, titleText, imageView);
    }
    // For example, if submit_button is found but form_title is not, the message names form_title.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
