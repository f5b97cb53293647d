/*
 * Binds the chat_channel_image_message_view layout, exposing its LinearLayout root and a single
 * ImageView child. inflate builds the tree, optionally attaches it, and bind checks that the child
 * exists before the holder is created.
 */
package br.com.cylerel.vistorias.chat.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.cylerel.vistorias.chat.R;

/**
 * A view binding for the chat_channel_image_message_view layout resource.
 */
public final class ChatChannelImageMessageViewBinding {
  
  private final LinearLayout rootView;
  
  public final ImageView imageMessage;
  
  private ChatChannelImageMessageViewBinding(LinearLayout rootView, ImageView imageMessage) {
    this.rootView = rootView;
    this.imageMessage = imageMessage;
  }
  
  public LinearLayout getRoot() {
    return rootView;
  }
  
  /**
   * With a single child, the only failure is a missing imageMessage, reported by resource name.
   * The root is cast to LinearLayout after the lookup succeeds.
   */
  public static ChatChannelImageMessageViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.imageMessage;
      ImageView imageMessage = ViewBindings.findChildViewById(rootView, id);
      if (imageMessage == null) {
        break missingId;
      }

      return new ChatChannelImageMessageViewBinding((LinearLayout) rootView, imageMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ChatChannelImageMessageViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached and added to parent by hand only when attachToParent is true, so
   * bind always receives the layout's own root.
   */
  public static ChatChannelImageMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_channel_image_message_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
