/*
 * Binds the recycler_two_buttons layout: a primary button, a title, a RecyclerView, a second
 * button and a button footer under a LinearLayout root. inflate creates the tree unattached,
 * attaches it on request and hands the root to bind. bind searches the five ids in order and
 * throws a NullPointerException naming the first one it cannot find, so the holder exists only
 * when every child is present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;

import com.google.android.material.button.MaterialButton;

public final class RecyclerTwoButtonsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Filled from id secondary_button.
   */
  @NonNull
  public final MaterialButton secondaryButton;

  /**
   * Filled from id button_footer, not from an id named footer.
   */
  @NonNull
  public final LinearLayout footer;

  private RecyclerTwoButtonsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton button,
      @NonNull TextView titleText, @NonNull RecyclerView recyclerView,
      @NonNull MaterialButton secondaryButton, @NonNull LinearLayout footer) {
    this.rootView = rootView;
    this.button = button;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.secondaryButton = secondaryButton;
    this.footer = footer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerTwoButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning the inflated root instead of parent. A true attachToParent
    // then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.recycler_two_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerTwoButtonsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.button;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      // A view under this id that is not a MaterialButton throws ClassCastException here rather
      // than taking the absent-view path.
      MaterialButton secondaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.button_footer;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new RecyclerTwoButtonsBinding((LinearLayout) rootView, button, titleText, recyclerView,
          secondaryButton, footer);
    }
    // For example, with only button_footer absent, four lookups succeed and the message ends in
    // id/button_footer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
