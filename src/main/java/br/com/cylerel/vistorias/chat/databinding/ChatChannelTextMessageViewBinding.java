/*
 * Binds the chat_channel_text_message_view layout, whose only view is a TextView root. Because
 * there are no children to look up, the same object is returned by getRoot and held in
 * textMessage.
 */
package br.com.cylerel.vistorias.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.cylerel.vistorias.chat.R;

/**
 * A view binding for the chat_channel_text_message_view layout resource.
 */
public final class ChatChannelTextMessageViewBinding {
  
  private final TextView rootView;
  
  /**
   * The root element of this view.
   */
  public final TextView textMessage;
  
  private ChatChannelTextMessageViewBinding(TextView rootView, TextView textMessage) {
    this.rootView = rootView;
    this.textMessage = textMessage;
  }
  
  public TextView getRoot() {
    return rootView;
  }
  
  public static ChatChannelTextMessageViewBinding bind(View rootView) {
    // No child lookup would otherwise fail on a null root, so this explicit check gives an error
    // naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView rootViewCasted = (TextView) rootView;

    // The same cast object fills both fields.
    return new ChatChannelTextMessageViewBinding(rootViewCasted, rootViewCasted);
  }

  public static ChatChannelTextMessageViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflated detached, then attached by hand on request; the root goes to bind either way.
   */
  public static ChatChannelTextMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_channel_text_message_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
