/*
 * Binds the chat_channel_photo_message_view layout: a LinearLayout root with an image, a label and
 * a text child. Its child IDs use the same R.id constants as the image and label message layouts.
 * Each lookup searches only beneath the given root, so the views resolved always belong to this
 * layout instance.
 */
package br.com.cylerel.vistorias.chat.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.cylerel.vistorias.chat.R;

/**
 * A view binding for the chat_channel_photo_message_view layout resource.
 */
public final class ChatChannelPhotoMessageViewBinding {
  
  private final LinearLayout rootView;
  
  public final ImageView imageMessage;
  
  public final TextView labelMessage;
  
  public final TextView textMessage;
  
  private ChatChannelPhotoMessageViewBinding(LinearLayout rootView, ImageView imageMessage,
      TextView labelMessage, TextView textMessage) {
    this.rootView = rootView;
    this.imageMessage = imageMessage;
    this.labelMessage = labelMessage;
    this.textMessage = textMessage;
  }
  
  public LinearLayout getRoot() {
    return rootView;
  }
  
  /**
   * Children are sought as imageMessage, labelMessage, textMessage; the first one missing in that
   * order is the one named in the exception.
   */
  public static ChatChannelPhotoMessageViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.imageMessage;
      ImageView imageMessage = ViewBindings.findChildViewById(rootView, id);
      if (imageMessage == null) {
        break missingId;
      }

      id = R.id.labelMessage;
      TextView labelMessage = ViewBindings.findChildViewById(rootView, id);
      if (labelMessage == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      return new ChatChannelPhotoMessageViewBinding((LinearLayout) rootView, imageMessage,
          labelMessage, textMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ChatChannelPhotoMessageViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflated without attaching so bind gets the layout's root; it is added to parent only when
   * attachToParent is true.
   */
  public static ChatChannelPhotoMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_channel_photo_message_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
