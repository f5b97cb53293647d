/*
 * Exposes a list screen made of a list view, a content layout, a loading view, a reset button and
 * a swipe refresh layout under a linear layout root. bind fetches the five children in a fixed
 * nested chain, and each lookup runs only if all earlier ones succeeded. inflate feeds the freshly
 * inflated root into that chain. The binding keeps nothing but the view references bind found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.cylerel.vistorias.common.LoadingView;

import androidx.viewbinding.ViewBindings;

public final class ListLoadingBinding {
  private final LinearLayout rootView;

  public final ListView listView;

  public final LinearLayout contentLayout;

  public final LoadingView loadingView;

  public final Button button;

  public final SwipeRefreshLayout refreshLayout;

  private ListLoadingBinding(LinearLayout rootView, ListView listView, LinearLayout contentLayout,
      LoadingView loadingView, Button button, SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.listView = listView;
    this.contentLayout = contentLayout;
    this.loadingView = loadingView;
    this.button = button;
    this.refreshLayout = refreshLayout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ListLoadingBinding bind(View rootView) {
    int id;
    // Example: if list_view and content_layout are found but loading_view is not, id was last set
    // to R.id.loading_view, so the exception names it, and reset_button and refresh_layout are
    // never looked up.
    missingId:
    {
      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, R.id.list_view);
      if (listView != null) {
        id = R.id.content_layout;
        LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.content_layout);
        if (contentLayout != null) {
          id = R.id.loading_view;
          LoadingView loadingView = ViewBindings.findChildViewById(rootView, R.id.loading_view);
          if (loadingView != null) {
            id = R.id.reset_button;
            Button button = ViewBindings.findChildViewById(rootView, R.id.reset_button);
            if (button != null) {
              id = R.id.refresh_layout;
              SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, R.id.refresh_layout);
              if (refreshLayout != null) {
                return new ListLoadingBinding((LinearLayout) rootView, listView, contentLayout,
                    loadingView, button, refreshLayout);
              }
            }
          }
        }
      }
      break missingId;
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it after
   * inflation.
   */
  public static ListLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
