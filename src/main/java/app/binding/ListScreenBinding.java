/*
 * Binds the list_screen layout, whose root is a LinearLayout, to typed fields for its constraint
 * layout, two buttons, a recycler view and a toolbar. inflate creates the layout and defers to
 * bind, which looks up every id in order and throws on the first one that is missing, naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cylerel.vistorias.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class ListScreenBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike in the detail and form screens, R.id.layout here is a ConstraintLayout; the cast in
   * bind depends on the layout file using that type.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final Toolbar toolbar;

  private ListScreenBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout layout,
      @NonNull MaterialButton button, @NonNull RecyclerView recyclerView,
      @NonNull MaterialButton actionButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layout = layout;
    this.button = button;
    this.recyclerView = recyclerView;
    this.actionButton = actionButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand only if asked; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view is reported by name.
    int id;
    // Any break leaves this block with id set to the failed lookup, so the constructor runs only
    // when all five children were found.
    missingId: {
      id = R.id.layout;
      ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.layout);
      if (layout == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.button);
      if (button == null) {
        break missingId;
      }

      id = R.id.list_recycler;
      // Looks up R.id.list_recycler, not the detail_recycler id of the detail screen.
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.list_recycler);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.action_button;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.action_button);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      return new ListScreenBinding((LinearLayout) rootView, layout, button, recyclerView, actionButton, toolbar);
    }
    // Builds the message from the resource name of id; for example, a missing toolbar reports a
    // name ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
