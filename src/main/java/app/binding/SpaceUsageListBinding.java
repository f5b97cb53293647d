/*
 * Binds the space_usage_list layout, a LinearLayout root holding a recycler view, a SpaceUsageView
 * and a TopBarView, to typed fields. inflate creates the layout and calls bind, which requires all
 * three ids and throws, naming the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.SpaceUsageView;
import br.com.cylerel.vistorias.common.topbar.TopBarView;

import androidx.viewbinding.ViewBindings;

public final class SpaceUsageListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The casts in bind require the layout to declare these ids on exactly these view classes or
   * their subclasses.
   */
  @NonNull
  public final SpaceUsageView spaceUsageView;

  @NonNull
  public final TopBarView topBar;

  private SpaceUsageListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SpaceUsageView spaceUsageView,
      @NonNull TopBarView topBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.spaceUsageView = spaceUsageView;
    this.topBar = topBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpaceUsageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added to parent only when requested; a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.space_usage_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpaceUsageListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view is reported by name.
    int id;
    // Each null lookup breaks to the throw, so only a full set of three views reaches the
    // constructor.
    missingId: {
      id = R.id.space_recycler;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.space_recycler);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.space_usage_view;
      SpaceUsageView spaceUsageView =
          (SpaceUsageView) ViewBindings.findChildViewById(rootView, R.id.space_usage_view);
      if (spaceUsageView == null) {
        break missingId;
      }

      id = R.id.top_bar;
      TopBarView topBar = (TopBarView) ViewBindings.findChildViewById(rootView, R.id.top_bar);
      if (topBar == null) {
        break missingId;
      }

      return new SpaceUsageListBinding((LinearLayout) rootView, recyclerView, spaceUsageView,
          topBar);
    }
    // For example, a missing top bar is reported by the resource name of R.id.top_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
