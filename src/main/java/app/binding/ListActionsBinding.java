/*
 * Binds R.layout.list_actions: a ConstraintLayout root holding two buttons, a RecyclerView and a
 * TopBarView. inflate builds the tree and delegates to bind. bind resolves the four children in
 * order, then returns one holder whose final fields are all non-null, or throws naming the first
 * child that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.topbar.TopBarView;

public final class ListActionsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain Button, so any Button subclass at this ID binds, including a MaterialButton.
   */
  @NonNull
  public final Button firstButton;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final TopBarView topBar;

  /**
   * Argument order is first button, list, second button, top bar, mirroring the lookups.
   */
  private ListActionsBinding(@NonNull ConstraintLayout rootView, @NonNull Button firstButton,
      @NonNull RecyclerView itemList, @NonNull Button secondButton,
      @NonNull TopBarView topBar) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.itemList = itemList;
    this.secondButton = secondButton;
    this.topBar = topBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true, addView attaches the
    // root once.
    View root = inflater.inflate(R.layout.list_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListActionsBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    int id;
    // Each failed lookup exits here with id at the failing ID.
    missingId: {
      id = R.id.list_actions_first_button;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.list_actions_item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.list_actions_second_button;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      // The same top-bar ID is used by the detail_form, grid and recycler_top_bar bindings.
      id = R.id.top_bar;
      TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; a root of another type throws
      // ClassCastException.
      return new ListActionsBinding((ConstraintLayout) rootView, firstButton, itemList,
          secondButton, topBar);
    }
    // The message names the missing view, for example one ending in id/list_actions_item_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
