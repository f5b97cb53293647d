/*
 * Gives typed access to the views of R.layout.constrained_list. inflate builds the view tree and
 * hands its root to bind, which finds five required children by ID and wraps them, with the root,
 * in one holder whose fields never change afterwards. A caller can inflate fresh views or bind a
 * root that is already inflated, and both paths end in the same private constructor. The root must
 * be a ConstraintLayout, because bind casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.topbar.TopBarView;

public final class ConstrainedListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TopBarView topBar;

  @NonNull
  public final TextView footerText, titleText;

  /**
   * Parameters follow bind's lookup order, not field order, so the two TextView arguments are
   * positional. Swapping them would still compile but would bind the wrong views.
   */
  private ConstrainedListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bodyLayout, @NonNull TextView titleText,
      @NonNull TopBarView topBar, @NonNull RecyclerView itemList,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.itemList = itemList;
    this.topBar = topBar;
    this.footerText = footerText;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstrainedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // left to the explicit addView below, so the view is added at most once.
    View root = inflater.inflate(R.layout.constrained_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstrainedListBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    int id;
    // Each failed lookup breaks out of this block while id still holds the ID just tried, so the
    // code after the block can name that view. Finding all five children returns from inside the
    // block.
    missingId: {
      id = R.id.content;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.form_top_bar;
      TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.constrained_list_item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.constrained_list_footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root isn't a ConstraintLayout, for example when bind is
      // given the root of another layout.
      return new ConstrainedListBinding((ConstraintLayout) rootView, bodyLayout, titleText, topBar,
          itemList, footerText);
    }
    // getResourceName gives the full package:type/entry form, so a missing title view yields a
    // message ending in id/title_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
