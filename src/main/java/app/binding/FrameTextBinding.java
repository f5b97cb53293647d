/*
 * Pairs an inflated FrameLayout root with its label child, found by id. Instances come only from
 * bind, which needs a view that already exists.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;

import com.google.android.material.textview.MaterialTextView;

public final class FrameTextBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView label;

  private FrameTextBinding(@NonNull FrameLayout rootView, @NonNull MaterialTextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  /**
   * Throws NullPointerException naming label when that child is absent, and ClassCastException
   * when the root is not a FrameLayout or the label is not a MaterialTextView.
   */
  @NonNull
  public static FrameTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.label;
      MaterialTextView label = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new FrameTextBinding((FrameLayout) rootView, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
