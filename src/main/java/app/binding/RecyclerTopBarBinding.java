/*
 * Binds R.layout.recycler_top_bar, a LinearLayout root holding a RecyclerView and a TopBarView.
 * inflate builds the tree and delegates to bind. bind returns a holder with both children, or
 * throws naming the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.topbar.TopBarView;

public final class RecyclerTopBarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TopBarView topBar;

  private RecyclerTopBarBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView itemList,
      @NonNull TopBarView topBar) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.topBar = topBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens once, through addView.
    View root = inflater.inflate(R.layout.recycler_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerTopBarBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    int id;
    // A missing child exits with id holding its ID.
    missingId: {
      // itemList is filled from the view with ID recycler_view.
      id = R.id.recycler_view;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.top_bar;
      TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new RecyclerTopBarBinding((LinearLayout) rootView, itemList, topBar);
    }
    // The message names the failed ID, for example one ending in id/top_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
