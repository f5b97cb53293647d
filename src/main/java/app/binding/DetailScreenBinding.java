/*
 * Holds typed references to the views of the detail_screen layout, so callers reach them without
 * repeated lookups. Callers either call inflate, which builds the layout and hands its root to
 * bind, or call bind directly on a root they already have. bind looks up each required child by id
 * and builds an instance only when all of them are found; otherwise it throws, naming the first
 * missing id. Every view field is final and set once by the private constructor, so an instance
 * never changes which views it points to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cylerel.vistorias.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class DetailScreenBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView image;

  /**
   * Bound to R.id.field_a, while secondText and thirdText take label_b and field_b, so the field
   * names do not follow the ids.
   */
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Not found by a child lookup: bind fills it with the root itself, so it has no id check and can
   * never cause the missing-view error.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final Toolbar toolbar;

  private DetailScreenBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout layout,
      @NonNull AppBarLayout appBar, @NonNull MaterialButton button,
      @NonNull CoordinatorLayout coordinator, @NonNull ConstraintLayout container,
      @NonNull ImageView image, @NonNull TextView firstText, @NonNull TextView secondText,
      @NonNull TextView thirdText, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout contentLayout, @NonNull MaterialButton actionButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layout = layout;
    this.appBar = appBar;
    this.button = button;
    this.coordinator = coordinator;
    this.container = container;
    this.image = image;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
    this.actionButton = actionButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent can still supply layout parameters, then
    // attaches by hand when asked; passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.detail_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view is reported by name.
    int id;
    // A failed lookup breaks out of this labeled block to the error path below, so only a full set
    // of views reaches the constructor. Lookups run in a fixed order and stop at the first gap, so
    // if both button and image are absent only button is reported.
    missingId: {
      id = R.id.layout;
      // The cast expects the layout to declare this id on a LinearLayout; a view of another type
      // fails with ClassCastException instead of the named error.
      LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout);
      if (layout == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, R.id.app_bar);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.button);
      if (button == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator =
          (CoordinatorLayout) ViewBindings.findChildViewById(rootView, R.id.coordinator);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.container;
      // R.id.container is a ConstraintLayout inside the root, separate from contentLayout, which
      // is the root.
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image);
      if (image == null) {
        break missingId;
      }

      id = R.id.field_a;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, R.id.field_a);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.label_b;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_b);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.field_b;
      TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, R.id.field_b);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.detail_recycler;
      // Uses R.id.detail_recycler, whereas ListScreenBinding looks for list_recycler.
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.detail_recycler);
      if (recyclerView == null) {
        break missingId;
      }

      // This root cast runs before the action button and toolbar lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException here rather than the missing-view error.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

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

      return new DetailScreenBinding((ConstraintLayout) rootView, layout, appBar, button,
          coordinator, container, image, firstText, secondText, thirdText, recyclerView,
          contentLayout, actionButton, toolbar);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full
    // package:type/entry name, for example one ending in id/toolbar when the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
