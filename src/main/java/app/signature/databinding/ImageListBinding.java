/*
 * Holds typed references to the views of the image_list layout, whose root is a FrameLayout.
 * inflate creates the layout and passes its root to bind. bind looks up each required child by id
 * in a fixed order and either builds the binding or throws a NullPointerException that names the
 * first id it did not find. Because the constructor is private and called only from bind after
 * every lookup succeeds, a binding always holds all five views.
 */
package app.signature.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.signature.IdResources;
import br.com.cylerel.vistorias.signature.LayoutIds;

public final class ImageListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView imageView;

  private ImageListBinding(@NonNull final FrameLayout rootView,
      @NonNull final ImageButton closeButton, @NonNull final TextView titleText,
      @NonNull final RecyclerView recyclerView, @NonNull final ConstraintLayout contentLayout,
      @NonNull final ImageView imageView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is passed so the root takes its layout parameters from it. Attaching is done
    // separately so that the root, not the parent, goes to bind. A true attachToParent therefore
    // needs a non-null parent.
    final View root = inflater.inflate(LayoutIds.image_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageListBinding bind(@NonNull final View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // Field names differ from ids here: back_button fills closeButton, second_list fills
      // recyclerView, and preview_image fills imageView.
      id = IdResources.back_button;
      final ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = IdResources.image_list_title;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdResources.second_list;
      final RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdResources.content_layout;
      final ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = IdResources.preview_image;
      final ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type raises
      // ClassCastException.
      return new ImageListBinding((FrameLayout) rootView, closeButton, titleText, recyclerView,
          contentLayout, imageView);
    }
    // id still holds the lookup that failed. For example, if back_button is found but
    // image_list_title is not, the message names image_list_title, and the later ids are never
    // searched.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
