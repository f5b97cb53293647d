/*
 * Binds R.layout.frame_toolbar: a LinearLayout root holding a FrameLayout container, a
 * MaterialButton and an androidx Toolbar. inflate builds the tree and calls bind. bind resolves
 * the three children by ID in that order and throws, naming the first one it could not find,
 * before anything is constructed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import com.google.android.material.button.MaterialButton;

public final class FrameToolbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout frameContainer;

  /**
   * Parameters follow lookup order, container, button, then toolbar. The constructor only stores
   * them.
   */
  private FrameToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameContainer, @NonNull MaterialButton actionButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.actionButton = actionButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attachment, if requested, happens once through
    // addView.
    View root = inflater.inflate(R.layout.frame_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameToolbarBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    int id;
    // A null lookup breaks out with id at the failing ID. Success returns from inside the block.
    missingId: {
      id = R.id.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The view must be the androidx appcompat Toolbar. A platform android.widget.Toolbar under
      // this ID fails the assignment with ClassCastException.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A non-LinearLayout root fails this cast with ClassCastException.
      return new FrameToolbarBinding((LinearLayout) rootView, frameContainer, actionButton,
          toolbar);
    }
    // Builds the message from the full resource name, for example one ending in id/frame_container
    // when the container is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
