/*
 * Holds typed references to the six views of the list_header layout, rooted at a LinearLayout.
 * inflate builds the layout and delegates to bind. bind resolves each child by id in a fixed order
 * and throws a NullPointerException for the first one absent. The private constructor runs only
 * after all six lookups return non-null, so every field of a returned binding is set.
 */
package app.signature.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.signature.IdResources;
import br.com.cylerel.vistorias.signature.LayoutIds;

public final class ListHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final RecyclerView firstList;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  private ListHeaderBinding(@NonNull final LinearLayout rootView,
      @NonNull final MaterialButton actionButton, @NonNull final RecyclerView firstList,
      @NonNull final RecyclerView secondList, @NonNull final FrameLayout frameContainer,
      @NonNull final ImageView imageView, @NonNull final TextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.firstList = firstList;
    this.secondList = secondList;
    this.frameContainer = frameContainer;
    this.imageView = imageView;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent supplies layout parameters during inflation. Attaching afterwards keeps the
    // inflated root as the view handed to bind. attachToParent set to true needs a non-null
    // parent.
    final View root = inflater.inflate(LayoutIds.list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderBinding bind(@NonNull final View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // Several fields are named differently from their ids: header_action_button fills
      // actionButton, side_list fills secondList, and status_text fills titleText.
      id = IdResources.header_action_button;
      // findChildViewById searches the root's descendants, so a view carrying this id only on the
      // root itself is not found.
      final MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = IdResources.first_list;
      final RecyclerView firstList = ViewBindings.findChildViewById(rootView, id);
      if (firstList == null) {
        break missingId;
      }

      id = IdResources.side_list;
      final RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = IdResources.frame_container;
      final FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = IdResources.image_view;
      final ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdResources.status_text;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, otherwise ClassCastException is
      // raised.
      return new ListHeaderBinding((LinearLayout) rootView, actionButton, firstList, secondList,
          frameContainer, imageView, titleText);
    }
    // Example: if the first five lookups succeed and status_text is absent, id holds status_text
    // and the exception message names that resource.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
