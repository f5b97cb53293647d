/*
 * Holds typed references to the eight views of the signature_screen layout, rooted at a
 * FrameLayout: two lists, a container, three buttons, an image and a status text. inflate builds
 * the layout and hands its root to bind. bind resolves each child by id in a fixed order and
 * throws a NullPointerException that names the first id missing. The private constructor runs only
 * after all eight lookups succeed, so a returned binding has every field set.
 */
package app.signature.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.signature.IdResources;
import br.com.cylerel.vistorias.signature.LayoutIds;

public final class SignatureScreenBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final RecyclerView secondListView;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView statusText;

  /**
   * Called only from bind, with values already checked for null.
   */
  private SignatureScreenBinding(@NonNull final FrameLayout rootView,
      @NonNull final RecyclerView listView, @NonNull final RecyclerView secondListView,
      @NonNull final FrameLayout containerLayout, @NonNull final FloatingActionButton addButton,
      @NonNull final Button cancelButton, @NonNull final MaterialButton saveButton,
      @NonNull final ImageView emptyImage, @NonNull final TextView statusText) {
    this.rootView = rootView;
    this.listView = listView;
    this.secondListView = secondListView;
    this.containerLayout = containerLayout;
    this.addButton = addButton;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
    this.emptyImage = emptyImage;
    this.statusText = statusText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignatureScreenBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent provides layout parameters while the view is inflated. Attaching separately makes
    // sure bind gets the inflated root rather than the parent, and a true attachToParent needs a
    // non-null parent.
    final View root = inflater.inflate(LayoutIds.signature_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignatureScreenBinding bind(@NonNull final View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // Field names differ from ids here: first_list fills listView, second_list fills
      // secondListView, and image_view fills emptyImage.
      id = IdResources.first_list;
      final RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = IdResources.second_list;
      final RecyclerView secondListView = ViewBindings.findChildViewById(rootView, id);
      if (secondListView == null) {
        break missingId;
      }

      id = IdResources.container_layout;
      final FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = IdResources.add_button;
      // The generic lookup is cast on assignment, so a view with this id of another type raises
      // ClassCastException instead of reaching the missing-view path.
      final FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = IdResources.cancel_button;
      final Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = IdResources.save_button;
      final MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = IdResources.image_view;
      final ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = IdResources.status_text;
      final TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout.
      return new SignatureScreenBinding((FrameLayout) rootView, listView, secondListView,
          containerLayout, addButton, cancelButton, saveButton, emptyImage, statusText);
    }
    // Example: if the first four lookups succeed and cancel_button is absent, id holds
    // cancel_button, the message names it, and save_button, image_view and status_text are never
    // searched.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
