/*
 * Holds four child views of the chat_channel_bubble_view layout, found beneath a given root View.
 * Unlike the other bindings here, inflate has no detached form. It inflates the layout straight
 * into a required parent and binds the parent itself, so getRoot returns that parent and the
 * lookups search everything under it.
 */
package br.com.cylerel.vistorias.chat.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cylerel.vistorias.chat.R;

/**
 * A view binding for the chat_channel_bubble_view layout resource.
 */
public final class ChatChannelBubbleViewBinding {
  /**
   * Kept as a plain View with no cast, since the root is whatever container the layout was
   * inflated into.
   */
  private final View rootView;

  public final TextView dateMessage;

  public final ImageView frameMessage;

  public final FrameLayout parentContentMessage;

  public final TextView timeMessage;

  private ChatChannelBubbleViewBinding(View rootView, TextView dateMessage, ImageView frameMessage,
      FrameLayout parentContentMessage, TextView timeMessage) {
    this.rootView = rootView;
    this.dateMessage = dateMessage;
    this.frameMessage = frameMessage;
    this.parentContentMessage = parentContentMessage;
    this.timeMessage = timeMessage;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * Same ordered lookup as the other bindings: id records the child being sought, so a null result
   * exits the block and the exception names that child, for example timeMessage when only it is
   * missing.
   */
  public static ChatChannelBubbleViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.dateMessage;
      TextView dateMessage = ViewBindings.findChildViewById(rootView, id);
      if (dateMessage == null) {
        break missingId;
      }

      id = R.id.frameMessage;
      ImageView frameMessage = ViewBindings.findChildViewById(rootView, id);
      if (frameMessage == null) {
        break missingId;
      }

      id = R.id.parentContentMessage;
      FrameLayout parentContentMessage = ViewBindings.findChildViewById(rootView, id);
      if (parentContentMessage == null) {
        break missingId;
      }

      id = R.id.timeMessage;
      TextView timeMessage = ViewBindings.findChildViewById(rootView, id);
      if (timeMessage == null) {
        break missingId;
      }

      return new ChatChannelBubbleViewBinding(rootView, dateMessage, frameMessage,
          parentContentMessage, timeMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * A null parent is rejected up front because the layout is added to it directly and bind then
   * searches it. The two-argument inflate attaches the inflated content to parent, so bind(parent)
   * finds the new children inside it.
   */
  public static ChatChannelBubbleViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.chat_channel_bubble_view, parent);
    return bind(parent);
  }
}
