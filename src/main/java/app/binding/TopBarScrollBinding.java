/*
 * Binds the top_bar_scroll layout, a LinearLayout root with a scroll view, two text views, a
 * nested layout, a top bar and a view stub, to typed fields. inflate builds the layout and passes
 * its root to bind, which checks six ids in order and throws, naming the first one missing. The
 * stub is held as a stub, not as the view it may later inflate.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.topbar.TopBarView;

import androidx.viewbinding.ViewBindings;

public final class TopBarScrollBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TopBarView topBar;

  /**
   * Refers to the ViewStub itself; once the stub inflates, it is removed from the hierarchy, and
   * this field keeps pointing to the removed stub rather than to the inflated view.
   */
  @NonNull
  public final ViewStub viewStub;

  private TopBarScrollBinding(@NonNull LinearLayout rootView, @NonNull ScrollView scrollView,
      @NonNull TextView titleText, @NonNull LinearLayout layout, @NonNull TextView textView,
      @NonNull TopBarView topBar, @NonNull ViewStub viewStub) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.layout = layout;
    this.textView = textView;
    this.topBar = topBar;
    this.viewStub = viewStub;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBarScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created detached and attached only on request; a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.top_bar_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopBarScrollBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view is reported by name.
    int id;
    // A null lookup breaks to the throw; the stub is checked last, so it is named only when the
    // other five views are present.
    missingId: {
      id = R.id.main_scroll;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.main_scroll);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.title_text);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.inner_layout;
      LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.inner_layout);
      if (layout == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_view);
      if (textView == null) {
        break missingId;
      }

      id = R.id.top_bar;
      TopBarView topBar = (TopBarView) ViewBindings.findChildViewById(rootView, R.id.top_bar);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.view_stub;
      ViewStub viewStub = (ViewStub) ViewBindings.findChildViewById(rootView, R.id.view_stub);
      if (viewStub == null) {
        break missingId;
      }

      // The root cast runs after the lookups; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new TopBarScrollBinding((LinearLayout) rootView, scrollView, titleText, layout,
          textView, topBar, viewStub);
    }
    // For example, a missing title text is reported by the resource name of R.id.title_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
