/*
 * Collects typed references to the spinner_form layout: three spinners, a text input, three text
 * views, a button, an image button, a progress bar, a scroll view, a nested layout and a top bar,
 * all under a LinearLayout root. inflate builds the layout and passes its root to bind, which may
 * also be called alone. bind resolves thirteen ids in a fixed order and returns an instance only
 * when all are present; otherwise it throws, naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.topbar.TopBarView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.tiper.MaterialSpinner;

import androidx.viewbinding.ViewBindings;

public final class SpinnerFormBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textA;

  /**
   * Bound to R.id.content_view, the same id TopBarLayoutBinding expects on a LinearLayout; here it
   * must be a ScrollView.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Bound to R.id.form_layout, and button to R.id.form_button, not the plain layout and button ids
   * used by the other screens.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView textB;

  /**
   * Each of spinner_a, spinner_b and spinner_c is cast in bind to the MaterialSpinner class
   * imported from com.tiper.
   */
  @NonNull
  public final MaterialSpinner spinnerA;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputEditText inputText;

  @NonNull
  public final MaterialSpinner spinnerB;

  @NonNull
  public final TextView textC;

  @NonNull
  public final TopBarView topBar;

  @NonNull
  public final MaterialSpinner spinnerC;

  private SpinnerFormBinding(@NonNull LinearLayout rootView, @NonNull TextView textA,
      @NonNull ScrollView scrollView, @NonNull LinearLayout layout, @NonNull MaterialButton button,
      @NonNull TextView textB, @NonNull MaterialSpinner spinnerA, @NonNull ImageButton imageButton,
      @NonNull ProgressBar progressBar, @NonNull TextInputEditText inputText,
      @NonNull MaterialSpinner spinnerB, @NonNull TextView textC, @NonNull TopBarView topBar,
      @NonNull MaterialSpinner spinnerC) {
    this.rootView = rootView;
    this.textA = textA;
    this.scrollView = scrollView;
    this.layout = layout;
    this.button = button;
    this.textB = textB;
    this.spinnerA = spinnerA;
    this.imageButton = imageButton;
    this.progressBar = progressBar;
    this.inputText = inputText;
    this.spinnerB = spinnerB;
    this.textC = textC;
    this.topBar = topBar;
    this.spinnerC = spinnerC;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent can supply layout parameters, then attached only on request,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.spinner_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view is reported by name.
    int id;
    // A break here skips the constructor and reaches the throw with id holding the failed lookup;
    // the lookup order decides which of several missing ids is reported.
    missingId: {
      id = R.id.text_a;
      TextView textA = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_a);
      if (textA == null) {
        break missingId;
      }

      id = R.id.content_view;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.content_view);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.form_layout;
      LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.form_layout);
      if (layout == null) {
        break missingId;
      }

      id = R.id.form_button;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.form_button);
      if (button == null) {
        break missingId;
      }

      id = R.id.text_b;
      TextView textB = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_b);
      if (textB == null) {
        break missingId;
      }

      id = R.id.spinner_a;
      MaterialSpinner spinnerA = (MaterialSpinner) ViewBindings.findChildViewById(rootView, R.id.spinner_a);
      if (spinnerA == null) {
        break missingId;
      }

      id = R.id.image_button;
      ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.image_button);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.input_text;
      // The text input must be a TextInputEditText; a view of another type fails this cast with
      // ClassCastException before the null check.
      TextInputEditText inputText = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.input_text);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.spinner_b;
      MaterialSpinner spinnerB = (MaterialSpinner) ViewBindings.findChildViewById(rootView, R.id.spinner_b);
      if (spinnerB == null) {
        break missingId;
      }

      id = R.id.text_c;
      TextView textC = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_c);
      if (textC == null) {
        break missingId;
      }

      id = R.id.top_bar;
      TopBarView topBar = (TopBarView) ViewBindings.findChildViewById(rootView, R.id.top_bar);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.spinner_c;
      MaterialSpinner spinnerC = (MaterialSpinner) ViewBindings.findChildViewById(rootView, R.id.spinner_c);
      if (spinnerC == null) {
        break missingId;
      }

      // The root cast comes last, after all thirteen lookups; a root that is not a LinearLayout
      // fails here rather than with the named error.
      return new SpinnerFormBinding((LinearLayout) rootView, textA, scrollView, layout, button,
          textB, spinnerA, imageButton, progressBar, inputText, spinnerB, textC, topBar, spinnerC);
    }
    // For example, if only spinner_c is absent, every earlier lookup succeeds and the message ends
    // with the resource name of R.id.spinner_c.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
