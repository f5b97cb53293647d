/*
 * Holds typed references to the eight required child views of R.layout.edit_input and to its
 * LinearLayout root. inflate creates the views and delegates to bind. bind finds each child by ID
 * in a fixed order and either returns a complete holder or throws naming the first child it could
 * not find, so it never returns a partly filled binding. All fields are final and set only in the
 * private constructor.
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
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.topbar.TopBarView;

import com.google.android.material.button.MaterialButton;

public final class EditInputBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * Found under a layout-specific ID, while the secondary and tertiary buttons use plain IDs that
   * other layouts could also declare.
   */
  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final MaterialButton tertiaryButton;

  /**
   * Must be an EditText or a subclass of it; bind's assignment fails with ClassCastException
   * otherwise.
   */
  @NonNull
  public final EditText inputField;

  @NonNull
  public final TopBarView topBar;

  @NonNull
  public final TextView titleText;

  /**
   * The three MaterialButton parameters are positional and do not appear together; bind passes
   * them in lookup order, primary, secondary, then tertiary.
   */
  private EditInputBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull TextView titleText, @NonNull MaterialButton primaryButton,
      @NonNull MaterialButton secondaryButton, @NonNull EditText inputField,
      @NonNull TopBarView topBar, @NonNull MaterialButton tertiaryButton,
      @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.inputField = inputField;
    this.topBar = topBar;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent shape the layout params without
    // attaching. The optional addView then attaches the root once.
    View root = inflater.inflate(R.layout.edit_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditInputBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    int id;
    // Lookups stop at the first null, and id still holds the failing ID for the message after the
    // block.
    missingId: {
      id = R.id.content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.edit_input_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.edit_input_primary_button;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.input_field;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      // The same top-bar ID is used by the constrained_list binding, so both layouts expose a
      // TopBarView under one name.
      id = R.id.form_top_bar;
      TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tertiary_button;
      MaterialButton tertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      // Checked last, so a layout missing both the footer and an earlier view reports only the
      // earlier one.
      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; a root of any other type throws ClassCastException.
      return new EditInputBinding((LinearLayout) rootView, contentLayout, titleText, primaryButton,
          secondaryButton, inputField, topBar, tertiaryButton, footerLayout);
    }
    // The exception message ends with the entry name of the missing view, for example
    // id/input_field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
