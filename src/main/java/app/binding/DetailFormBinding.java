/*
 * Binds the views of R.layout.detail_form to typed fields. inflate builds the tree and passes its
 * root to bind, which looks up twelve children, eleven of them required, and builds a holder whose
 * fields are final. The root must be a LinearLayout. Only guideline may be null, so code that uses
 * it must check first; every other field is non-null once construction succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.topbar.TopBarView;

import com.google.android.material.button.MaterialButton;

public final class DetailFormBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView contentScroll;

  /**
   * Null when the inflated tree has no view with R.id.guideline; bind does not treat that as an
   * error.
   */
  @Nullable
  public final Guideline guideline;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TopBarView topBar;

  /**
   * Eight text views declared together. Each is set separately in the constructor and may come
   * from a layout ID whose name differs from the field name.
   */
  @NonNull
  public final TextView subtitleText, titleText, valueText, detailText, noteText, labelText,
      statusText, footerText;

  /**
   * Parameters follow bind's lookup order, not field order. With eight TextView parameters in this
   * list, a swapped pair would compile and silently bind the wrong views.
   */
  private DetailFormBinding(@NonNull LinearLayout rootView, @NonNull TextView subtitleText,
      @NonNull TextView titleText, @NonNull ScrollView contentScroll,
      @NonNull TextView valueText, @NonNull TextView labelText, @Nullable Guideline guideline,
      @NonNull MaterialButton actionButton, @NonNull TextView detailText,
      @NonNull TextView noteText, @NonNull TopBarView topBar, @NonNull TextView footerText,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.contentScroll = contentScroll;
    this.guideline = guideline;
    this.actionButton = actionButton;
    this.topBar = topBar;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.valueText = valueText;
    this.detailText = detailText;
    this.noteText = noteText;
    this.labelText = labelText;
    this.statusText = statusText;
    this.footerText = footerText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the inflater never attaches. When attachToParent is
    // true, addView below attaches the view once.
    View root = inflater.inflate(R.layout.detail_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailFormBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    int id;
    // A missing view breaks out with id left at the ID that failed. The error path below needs
    // that value to name the view.
    missingId: {
      id = R.id.detail_form_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.detail_form_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The same ID names a LinearLayout in other bindings here. In this layout the view must be a
      // ScrollView, or the assignment throws ClassCastException.
      id = R.id.content;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.detail_form_value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.detail_form_label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The guideline is optional and may be absent.
      Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline);

      id = R.id.detail_form_action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.detail_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // noteText is filled from the view with ID name_text.
      id = R.id.name_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.top_bar;
      TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.detail_form_footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.detail_form_status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Argument order must match the constructor, not the field declarations. The cast requires a
      // LinearLayout root.
      return new DetailFormBinding((LinearLayout) rootView, subtitleText, titleText, contentScroll,
          valueText, labelText, guideline, actionButton, detailText, noteText, topBar, footerText,
          statusText);
    }
    // The message carries the full resource name of the first missing view, for example one ending
    // in id/detail_form_status_text when only the status view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
