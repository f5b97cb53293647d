/*
 * Binds the chat_channel_layout screen: a ConstraintLayout root with a ComposeView, an error
 * TextView, an actions FrameLayout, a RecyclerView of messages and a reply container. The included
 * empty view is wrapped in a nested ChatChannelEmptyLayoutBinding. bind resolves the children in a
 * fixed order and delegates the empty view to ChatChannelEmptyLayoutBinding.bind, so one call
 * validates the whole tree, nested children included.
 */
package br.com.cylerel.vistorias.chat.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cylerel.vistorias.chat.R;

/**
 * A view binding for the chat_channel_layout layout resource.
 */
public final class ChatChannelLayoutBinding {
  
  private final ConstraintLayout rootView;
  
  public final ComposeView composeView;
  
  /**
   * A nested binding rather than a view; its image and text children are reached through it, and
   * its getRoot gives the included view.
   */
  public final ChatChannelEmptyLayoutBinding emptyLayoutContainer;
  
  public final TextView errorMessage;
  
  public final FrameLayout layoutActions;
  
  public final RecyclerView recyclerMessages;
  
  public final LinearLayout replyContainer;
  
  private ChatChannelLayoutBinding(ConstraintLayout rootView, ComposeView composeView,
      ChatChannelEmptyLayoutBinding emptyLayoutContainer, TextView errorMessage,
      FrameLayout layoutActions, RecyclerView recyclerMessages, LinearLayout replyContainer) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.emptyLayoutContainer = emptyLayoutContainer;
    this.errorMessage = errorMessage;
    this.layoutActions = layoutActions;
    this.recyclerMessages = recyclerMessages;
    this.replyContainer = replyContainer;
  }
  
  public ConstraintLayout getRoot() {
    return rootView;
  }
  
  public static ChatChannelLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      // The resource ID is compose_view while the field is camelCase, so a failure here names
      // compose_view.
      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.emptyLayoutContainer;
      // Found as a plain View because the nested bind does its own casting and child checks.
      View emptyLayoutContainer_ = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayoutContainer_ == null) {
        break missingId;
      }
      // If a child inside the included layout is missing, the exception comes from the nested bind
      // and names that child, for example emptyViewText, not emptyLayoutContainer. The remaining
      // lookups below are then never reached.
      ChatChannelEmptyLayoutBinding emptyLayoutContainer = ChatChannelEmptyLayoutBinding.bind(emptyLayoutContainer_);

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      FrameLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.recyclerMessages;
      RecyclerView recyclerMessages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMessages == null) {
        break missingId;
      }

      id = R.id.replyContainer;
      LinearLayout replyContainer = ViewBindings.findChildViewById(rootView, id);
      if (replyContainer == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child has been found.
      return new ChatChannelLayoutBinding((ConstraintLayout) rootView, composeView,
          emptyLayoutContainer, errorMessage, layoutActions, recyclerMessages, replyContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ChatChannelLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches by hand on request, so bind searches the layout's own root and
   * never the parent.
   */
  public static ChatChannelLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_channel_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
