/*
 * Gives typed access to the views of the recycler_toolbar layout: a nested LinearLayout, two
 * buttons, a recycler view and a toolbar under a LinearLayout root. inflate builds the layout and
 * hands its root to bind, which checks each required id in turn and throws, naming the first
 * absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cylerel.vistorias.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class RecyclerToolbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  /**
   * Bound to R.id.first_button, while secondButton takes R.id.button, so field names and ids do
   * not line up one to one.
   */
  @NonNull
  public final MaterialButton button;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private RecyclerToolbarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull MaterialButton button, @NonNull MaterialButton secondButton,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layout = layout;
    this.button = button;
    this.secondButton = secondButton;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created detached so bind sees the same root either way; addView runs only on request and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerToolbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view is reported by name.
    int id;
    // Lookups stop at the first null through break, so the order here decides which id is named
    // when several are missing.
    missingId: {
      id = R.id.layout;
      LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout);
      if (layout == null) {
        break missingId;
      }

      id = R.id.first_button;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.first_button);
      if (button == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.button);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast runs after all lookups; a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      return new RecyclerToolbarBinding((LinearLayout) rootView, layout, button, secondButton,
          recyclerView, toolbar);
    }
    // If only the second button is absent, id still holds R.id.button here, and it is turned into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
