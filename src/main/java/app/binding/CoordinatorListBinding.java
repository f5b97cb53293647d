/*
 * Holds typed references into the coordinator_list layout: an app bar, a search field, a list, a
 * title, an icon and a relative layout under a CoordinatorLayout root. inflate creates the tree
 * unattached, optionally adds it to parent, and delegates to bind. bind resolves each child by id
 * in a fixed order, and the first id that yields no view ends the search with a
 * NullPointerException naming it. The resulting holder never changes after construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.NKEditText;

import com.google.android.material.appbar.AppBarLayout;

public final class CoordinatorListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Same object as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Filled from id list_edit_text.
   */
  @NonNull
  public final NKEditText editText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Filled from id form_title_text, the same id that the chip and scroll form bindings read.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RelativeLayout relativeLayout;

  private CoordinatorListBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull NKEditText editText,
      @NonNull RecyclerView recyclerView, @NonNull TextView titleText,
      @NonNull ImageView iconImage, @NonNull RelativeLayout relativeLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinatorLayout = coordinatorLayout;
    this.editText = editText;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.relativeLayout = relativeLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself, not parent, so bind gets the view it
    // expects. When attachToParent is true, parent must be non-null for addView to succeed.
    View root = inflater.inflate(R.layout.coordinator_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // No lookup and no change to id here. The root cast sits between lookups, so a root that is
      // not a CoordinatorLayout throws ClassCastException before list_edit_text is even checked.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.list_edit_text;
      NKEditText editText = (NKEditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.list_recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.form_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.list_icon_image;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.relative_layout;
      RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      return new CoordinatorListBinding((CoordinatorLayout) rootView, appBar, coordinatorLayout,
          editText, recyclerView, titleText, iconImage, relativeLayout);
    }
    // id still holds the lookup that failed. For example, with list_recycler_view absent the
    // message ends in id/list_recycler_view, and form_title_text, list_icon_image and
    // relative_layout are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
