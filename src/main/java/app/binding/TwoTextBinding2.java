/*
 * Binds the two_text layout, a LinearLayout root holding a title and a value text. inflate builds
 * the tree, attaches it only when asked and calls bind. bind finds item_title_text and then
 * item_value_text and throws a NullPointerException naming the first id that has no view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;

public final class TwoTextBinding2 {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  /**
   * Filled from id item_value_text.
   */
  @NonNull
  public final TextView valueText;

  private TwoTextBinding2(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoTextBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning the inflated root, not parent. Attaching is then done by hand
    // and needs parent to be non-null.
    View root = inflater.inflate(R.layout.two_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoTextBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.item_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.item_value_text;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both
      // lookups.
      return new TwoTextBinding2((LinearLayout) rootView, titleText, valueText);
    }
    // For example, with both texts absent, the message names item_title_text, because its lookup
    // runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
