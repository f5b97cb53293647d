/*
 * Binds a linear layout root holding an action row, two material buttons, an items layout, message
 * text, a loading view and a recycler view. Fields are named by role, not after their IDs:
 * linearLayout comes from actions_layout, firstButton from header_action_button, contentLayout
 * from items_layout, textView from message_text, secondButton from third_button and recyclerView
 * from items_recycler. All seven lookups must succeed before the private constructor runs, so a
 * binding never holds a null child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.cylerel.vistorias.common.LoadingView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class LoadingRecyclerBinding {
  private final LinearLayout rootView;

  public final LinearLayout linearLayout;

  public final MaterialButton firstButton;

  public final LinearLayout contentLayout;

  public final TextView textView;

  public final LoadingView loadingView;

  public final MaterialButton secondButton;

  public final RecyclerView recyclerView;

  private LoadingRecyclerBinding(LinearLayout rootView, LinearLayout linearLayout,
      MaterialButton firstButton, LinearLayout contentLayout, TextView textView,
      LoadingView loadingView, MaterialButton secondButton, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.firstButton = firstButton;
    this.contentLayout = contentLayout;
    this.textView = textView;
    this.loadingView = loadingView;
    this.secondButton = secondButton;
    this.recyclerView = recyclerView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LoadingRecyclerBinding bind(View rootView) {
    int id;
    // The seven checks are nested so that the first null skips the rest. For example, if
    // third_button is missing and every earlier ID is present, the message names third_button even
    // though items_recycler was never checked.
    missingId:
    {
      id = R.id.actions_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, R.id.actions_layout);
      if (linearLayout != null) {
        id = R.id.header_action_button;
        MaterialButton firstButton = ViewBindings.findChildViewById(rootView, R.id.header_action_button);
        if (firstButton != null) {
          id = R.id.items_layout;
          LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.items_layout);
          if (contentLayout != null) {
            id = R.id.message_text;
            TextView textView = ViewBindings.findChildViewById(rootView, R.id.message_text);
            if (textView != null) {
              id = R.id.loading_view;
              LoadingView loadingView = ViewBindings.findChildViewById(rootView, R.id.loading_view);
              if (loadingView != null) {
                id = R.id.third_button;
                MaterialButton secondButton = ViewBindings.findChildViewById(rootView, R.id.third_button);
                if (secondButton != null) {
                  id = R.id.items_recycler;
                  RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.items_recycler);
                  if (recyclerView != null) {
                    // The cast needs the root itself to be a LinearLayout, otherwise it throws
                    // ClassCastException after every child was found.
                    return new LoadingRecyclerBinding((LinearLayout) rootView, linearLayout,
                        firstButton, contentLayout, textView, loadingView, secondButton,
                        recyclerView);
                  }
                }
              }
            }
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The inflated root, not the parent, is what bind searches and what getRoot later returns.
   */
  public static LoadingRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.loading_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
