/*
 * Binds the recycler_buttons_2 layout: a button, a title, a RecyclerView and a footer holding a
 * summary text, all under a LinearLayout root. inflate creates the tree unattached, optionally
 * attaches it, and calls bind. bind resolves five ids in a fixed order, and the first id with no
 * matching view ends it with a NullPointerException that names that id.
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

public final class RecyclerButtons2Binding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A child LinearLayout found under id footer, distinct from the root.
   */
  @NonNull
  public final LinearLayout footer;

  /**
   * Filled from id summary_text.
   */
  @NonNull
  public final TextView summaryText;

  private RecyclerButtons2Binding(@NonNull LinearLayout rootView, @NonNull MaterialButton button,
      @NonNull TextView titleText, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout footer, @NonNull TextView summaryText) {
    this.rootView = rootView;
    this.button = button;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.footer = footer;
    this.summaryText = summaryText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerButtons2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout's own root, not parent, and the manual attach below
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.recycler_buttons_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerButtons2Binding bind(@NonNull View rootView) {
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

      id = R.id.footer;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      // The root cast is the last check, so a wrong root type throws ClassCastException only after
      // all five children have been found.
      return new RecyclerButtons2Binding((LinearLayout) rootView, button, titleText, recyclerView,
          footer, summaryText);
    }
    // For example, if footer and summary_text are both absent, the message names footer, the
    // earlier lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
