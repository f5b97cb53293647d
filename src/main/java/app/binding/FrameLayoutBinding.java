/*
 * Binds a frame layout root to a single required child frame layout, found by ID. inflate creates
 * the layout, adds it to the parent only on request, and always binds the newly inflated root
 * rather than the parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

public final class FrameLayoutBinding {
  private final FrameLayout rootView;

  public final FrameLayout frameLayout;

  private FrameLayoutBinding(FrameLayout rootView, FrameLayout frameLayout) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FrameLayoutBinding bind(View rootView) {
    int id;
    missingId:
    {
      id = R.id.container_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, R.id.container_layout);
      if (frameLayout != null) {
        return new FrameLayoutBinding((FrameLayout) rootView, frameLayout);
      }
      // Reached only when the lookup returned null, since the found case has already returned.
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FrameLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater use the parent for layout
    // parameters without adding the view, so attachment happens only through the addView below.
    View root = inflater.inflate(R.layout.frame_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
