/*
 * Binds a constraint layout root with a header row, two material buttons, a text view and a
 * recycler view. bind looks up the five IDs in order and stops at the first one missing, whose
 * name goes into the exception; inflate creates the layout and binds its root. firstButton comes
 * from left_button and secondButton from secondary_button.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class RecyclerButtonsBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout linearLayout;

  public final MaterialButton firstButton;

  public final MaterialButton secondButton;

  public final TextView textView;

  public final RecyclerView recyclerView;

  private RecyclerButtonsBinding(ConstraintLayout rootView, LinearLayout linearLayout,
      MaterialButton firstButton, MaterialButton secondButton, TextView textView,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.textView = textView;
    this.recyclerView = recyclerView;
  }

  public static RecyclerButtonsBinding bind(View rootView) {
    int id;
    // id is updated before each lookup, so if text_view is missing while the three earlier IDs are
    // present, the message names text_view and recycler_view is never checked.
    missingId:
    {
      id = R.id.header_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, R.id.header_layout);
      if (linearLayout != null) {
        id = R.id.left_button;
        MaterialButton firstButton = ViewBindings.findChildViewById(rootView, R.id.left_button);
        if (firstButton != null) {
          id = R.id.secondary_button;
          MaterialButton secondButton = ViewBindings.findChildViewById(rootView, R.id.secondary_button);
          if (secondButton != null) {
            id = R.id.text_view;
            TextView textView = ViewBindings.findChildViewById(rootView, R.id.text_view);
            if (textView != null) {
              id = R.id.recycler_view;
              RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
              if (recyclerView != null) {
                // This cast demands that the root be a ConstraintLayout, and it runs only after
                // all five children were found.
                return new RecyclerButtonsBinding((ConstraintLayout) rootView, linearLayout,
                    firstButton, secondButton, textView, recyclerView);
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
   * parent supplies layout parameters during inflation, and the view is added to it only when
   * attachToParent is true, which also requires parent to be non-null.
   */
  public static RecyclerButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
