/*
 * Binds a linear layout root holding a left button, an edit text, a right button, a toolbar and a
 * spinner. bind looks up the five children in that order and builds the binding only when all are
 * present, otherwise it throws naming the first missing ID. inflate inflates the layout,
 * optionally attaches it to the parent, and binds the new root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class ToolbarSpinnerBinding {
  private final LinearLayout rootView;

  public final MaterialButton firstButton;

  public final AppCompatEditText editText;

  public final MaterialButton secondButton;

  public final Toolbar toolbar;

  public final AppCompatSpinner spinner;

  private ToolbarSpinnerBinding(LinearLayout rootView, MaterialButton firstButton,
      AppCompatEditText editText, MaterialButton secondButton, Toolbar toolbar,
      AppCompatSpinner spinner) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.editText = editText;
    this.secondButton = secondButton;
    this.toolbar = toolbar;
    this.spinner = spinner;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ToolbarSpinnerBinding bind(View rootView) {
    int id;
    // Example: with left_button, edit_text and right_button found but toolbar missing, id ends as
    // R.id.toolbar, spinner is never searched, and the exception names toolbar.
    missingId:
    {
      id = R.id.left_button;
      MaterialButton firstButton = ViewBindings.findChildViewById(rootView, R.id.left_button);
      if (firstButton != null) {
        id = R.id.edit_text;
        AppCompatEditText editText = ViewBindings.findChildViewById(rootView, R.id.edit_text);
        if (editText != null) {
          id = R.id.right_button;
          MaterialButton secondButton = ViewBindings.findChildViewById(rootView, R.id.right_button);
          if (secondButton != null) {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
            if (toolbar != null) {
              id = R.id.spinner;
              AppCompatSpinner spinner = ViewBindings.findChildViewById(rootView, R.id.spinner);
              if (spinner != null) {
                // The cast needs the root to be a LinearLayout; a different root type throws here
                // even though every child was found.
                return new ToolbarSpinnerBinding((LinearLayout) rootView, firstButton, editText,
                    secondButton, toolbar, spinner);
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
   * When attachToParent is true, parent must be non-null, because the inflated root is added to it
   * before binding.
   */
  public static ToolbarSpinnerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
