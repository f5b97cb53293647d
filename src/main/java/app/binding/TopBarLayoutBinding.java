/*
 * Binds the top_bar_layout layout, a LinearLayout root with two nested LinearLayouts and a
 * TopBarView, to typed fields. inflate creates the layout and calls bind, which looks up all three
 * ids in order and throws, naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.topbar.TopBarView;

import androidx.viewbinding.ViewBindings;

public final class TopBarLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutA;

  /**
   * Bound to R.id.content_view, which must be a LinearLayout in this layout, while
   * SpinnerFormBinding expects a ScrollView under that id.
   */
  @NonNull
  public final LinearLayout layoutB;

  /**
   * Looked up by R.id.top_bar_view, not the top_bar id used by the other screens that hold a
   * TopBarView.
   */
  @NonNull
  public final TopBarView topBar;

  private TopBarLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutA,
      @NonNull LinearLayout layoutB, @NonNull TopBarView topBar) {
    this.rootView = rootView;
    this.layoutA = layoutA;
    this.layoutB = layoutB;
    this.topBar = topBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.top_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopBarLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view is reported by name.
    int id;
    // Any null lookup breaks to the throw with id set to that lookup, so the constructor sees only
    // non-null views.
    missingId: {
      id = R.id.layout_a;
      LinearLayout layoutA = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_a);
      if (layoutA == null) {
        break missingId;
      }

      id = R.id.content_view;
      LinearLayout layoutB = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.content_view);
      if (layoutB == null) {
        break missingId;
      }

      id = R.id.top_bar_view;
      TopBarView topBar = (TopBarView) ViewBindings.findChildViewById(rootView, R.id.top_bar_view);
      if (topBar == null) {
        break missingId;
      }

      return new TopBarLayoutBinding((LinearLayout) rootView, layoutA, layoutB, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
