/*
 * Collects typed references to the views of the form_scroll layout: three labels, three text
 * entries, two buttons, a nested scroll view, a toolbar and the root. inflate builds the layout
 * and passes its root to bind, and bind can also be called alone on a root that is already
 * inflated. bind resolves each id in a fixed order and returns an instance only when every one is
 * present; otherwise it throws, naming the first id that was not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import br.com.cylerel.vistorias.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class FormScrollBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView labelA;

  /**
   * Bound to R.id.field_a, which must be an EditText in this layout, whereas DetailScreenBinding
   * binds the same id as a plain TextView.
   */
  @NonNull
  public final EditText fieldA;

  @NonNull
  public final TextView labelB;

  @NonNull
  public final EditText fieldB;

  @NonNull
  public final TextView labelC;

  @NonNull
  public final EditText fieldC;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final Toolbar toolbar;

  private FormScrollBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout layout,
      @NonNull MaterialButton button, @NonNull TextView labelA, @NonNull EditText fieldA,
      @NonNull TextView labelB, @NonNull EditText fieldB, @NonNull TextView labelC,
      @NonNull EditText fieldC, @NonNull NestedScrollView scrollView,
      @NonNull ConstraintLayout contentLayout, @NonNull MaterialButton actionButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layout = layout;
    this.button = button;
    this.labelA = labelA;
    this.fieldA = fieldA;
    this.labelB = labelB;
    this.fieldB = fieldB;
    this.labelC = labelC;
    this.fieldC = fieldC;
    this.scrollView = scrollView;
    this.contentLayout = contentLayout;
    this.actionButton = actionButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and attached afterwards only when asked, so inflate and bind
    // follow the same path in both cases; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.form_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormScrollBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view is reported by name.
    int id;
    // A null lookup breaks out of this block, skipping the constructor and reaching the throw with
    // id still set to the lookup that failed.
    missingId: {
      id = R.id.layout;
      LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout);
      if (layout == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.button);
      if (button == null) {
        break missingId;
      }

      id = R.id.label_a;
      TextView labelA = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_a);
      if (labelA == null) {
        break missingId;
      }

      id = R.id.field_a;
      // If field_a exists but is not an EditText, this cast throws ClassCastException, which
      // bypasses the named-id message.
      EditText fieldA = (EditText) ViewBindings.findChildViewById(rootView, R.id.field_a);
      if (fieldA == null) {
        break missingId;
      }

      id = R.id.label_b;
      TextView labelB = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_b);
      if (labelB == null) {
        break missingId;
      }

      id = R.id.field_b;
      EditText fieldB = (EditText) ViewBindings.findChildViewById(rootView, R.id.field_b);
      if (fieldB == null) {
        break missingId;
      }

      id = R.id.label_c;
      TextView labelC = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_c);
      if (labelC == null) {
        break missingId;
      }

      id = R.id.field_c;
      EditText fieldC = (EditText) ViewBindings.findChildViewById(rootView, R.id.field_c);
      if (fieldC == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, R.id.scroll_view);
      if (scrollView == null) {
        break missingId;
      }

      // The root doubles as contentLayout without any search, so this step cannot fail the null
      // check; a root that is not a ConstraintLayout fails on this cast instead, before the action
      // button is looked up.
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

      return new FormScrollBinding((ConstraintLayout) rootView, layout, button, labelA, fieldA,
          labelB, fieldB, labelC, fieldC, scrollView, contentLayout, actionButton, toolbar);
    }
    // Converts the numeric id to its full resource name for the message; for example, a missing
    // scroll view yields a name ending in id/scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
