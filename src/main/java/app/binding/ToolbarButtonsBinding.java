/*
 * Binds a linear layout root with a header row and its button, a second layout, a right button and
 * a toolbar. bind resolves the five IDs in a fixed nested order, and a missing one ends the chain
 * with a NullPointerException naming it. The field names do not follow the IDs: footerLayout is
 * found by container_layout and firstButton by header_button.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class ToolbarButtonsBinding {
  private final LinearLayout rootView;

  public final LinearLayout headerLayout;

  public final MaterialButton firstButton;

  public final LinearLayout footerLayout;

  public final MaterialButton secondButton;

  public final Toolbar toolbar;

  private ToolbarButtonsBinding(LinearLayout rootView, LinearLayout headerLayout,
      MaterialButton firstButton, LinearLayout footerLayout, MaterialButton secondButton,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.firstButton = firstButton;
    this.footerLayout = footerLayout;
    this.secondButton = secondButton;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ToolbarButtonsBinding bind(View rootView) {
    int id;
    // Example: if header_layout and header_button are found but container_layout is not, id holds
    // R.id.container_layout, so right_button and toolbar are skipped and the message names
    // container_layout.
    missingId:
    {
      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, R.id.header_layout);
      if (headerLayout != null) {
        id = R.id.header_button;
        MaterialButton firstButton = ViewBindings.findChildViewById(rootView, R.id.header_button);
        if (firstButton != null) {
          id = R.id.container_layout;
          LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, R.id.container_layout);
          if (footerLayout != null) {
            id = R.id.right_button;
            MaterialButton secondButton = ViewBindings.findChildViewById(rootView, R.id.right_button);
            if (secondButton != null) {
              id = R.id.toolbar;
              Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
              if (toolbar != null) {
                // The root passed in must itself be a LinearLayout, otherwise this cast throws
                // after all five lookups succeeded.
                return new ToolbarButtonsBinding((LinearLayout) rootView, headerLayout, firstButton,
                    footerLayout, secondButton, toolbar);
              }
            }
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Passing parent while not attaching gives the inflated root proper layout parameters; addView
   * runs only when attachToParent is true.
   */
  public static ToolbarButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
