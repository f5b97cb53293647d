/*
 * Binds a relative layout root with an actions row, left and right buttons, an edit text and a
 * list recycler. bind resolves the five children in a fixed order and throws a
 * NullPointerException naming the first ID that returned null. inflate hands the newly inflated
 * root to bind. The field names follow position, so firstButton is left_button and secondButton is
 * right_button.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class RelativeRecyclerBinding {
  private final RelativeLayout rootView;

  public final LinearLayout linearLayout;

  public final MaterialButton firstButton;

  public final EditText editText;

  public final MaterialButton secondButton;

  public final RecyclerView recyclerView;

  private RelativeRecyclerBinding(RelativeLayout rootView, LinearLayout linearLayout,
      MaterialButton firstButton, EditText editText, MaterialButton secondButton,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.firstButton = firstButton;
    this.editText = editText;
    this.secondButton = secondButton;
    this.recyclerView = recyclerView;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static RelativeRecyclerBinding bind(View rootView) {
    int id;
    // Each lookup sits inside the previous null check. For example, if input_edit_text is absent,
    // id holds R.id.input_edit_text at the break, and right_button and list_recycler are not
    // searched.
    missingId:
    {
      id = R.id.actions_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, R.id.actions_layout);
      if (linearLayout != null) {
        id = R.id.left_button;
        MaterialButton firstButton = ViewBindings.findChildViewById(rootView, R.id.left_button);
        if (firstButton != null) {
          id = R.id.input_edit_text;
          EditText editText = ViewBindings.findChildViewById(rootView, R.id.input_edit_text);
          if (editText != null) {
            id = R.id.right_button;
            MaterialButton secondButton = ViewBindings.findChildViewById(rootView, R.id.right_button);
            if (secondButton != null) {
              id = R.id.list_recycler;
              RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.list_recycler);
              if (recyclerView != null) {
                // The root must itself be a RelativeLayout, otherwise this cast throws after every
                // child lookup succeeded.
                return new RelativeRecyclerBinding((RelativeLayout) rootView, linearLayout,
                    firstButton, editText, secondButton, recyclerView);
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
   * attachToParent true needs a non-null parent for addView, and the binding's root is the
   * inflated view in either case.
   */
  public static RelativeRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.relative_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
