/*
 * Gives typed access to a main linear layout and a footer linear layout inside a linear layout
 * root. Lookups run main first and footer second, and the first absent one decides the error. For
 * example, if both are missing, the message names main_layout because the footer lookup never
 * runs.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

public final class LinearLayoutsBinding {
  private final LinearLayout rootView;

  public final LinearLayout linearLayout;

  public final LinearLayout footerLayout;

  private LinearLayoutsBinding(LinearLayout rootView, LinearLayout linearLayout,
      LinearLayout footerLayout) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.footerLayout = footerLayout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LinearLayoutsBinding bind(View rootView) {
    int id;
    missingId:
    {
      id = R.id.main_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, R.id.main_layout);
      if (linearLayout != null) {
        id = R.id.footer_layout;
        LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, R.id.footer_layout);
        if (footerLayout != null) {
          // The root passed in must itself be a LinearLayout, otherwise this cast throws after
          // both children were found.
          return new LinearLayoutsBinding((LinearLayout) rootView, linearLayout, footerLayout);
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * getRoot on the returned binding gives the inflated root whether or not it was added to parent.
   */
  public static LinearLayoutsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.linear_layouts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
