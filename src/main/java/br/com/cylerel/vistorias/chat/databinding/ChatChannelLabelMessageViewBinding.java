/*
 * Binds the chat_channel_label_message_view layout: a LinearLayout root holding two TextViews, a
 * label and a text. inflate creates the tree and bind resolves both children, failing with the ID
 * of whichever is absent.
 */
package br.com.cylerel.vistorias.chat.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.cylerel.vistorias.chat.R;

/**
 * A view binding for the chat_channel_label_message_view layout resource.
 */
public final class ChatChannelLabelMessageViewBinding {
  
  private final LinearLayout rootView;
  
  public final TextView labelMessage;
  
  public final TextView textMessage;
  
  private ChatChannelLabelMessageViewBinding(LinearLayout rootView, TextView labelMessage,
      TextView textMessage) {
    this.rootView = rootView;
    this.labelMessage = labelMessage;
    this.textMessage = textMessage;
  }
  
  public LinearLayout getRoot() {
    return rootView;
  }
  
  /**
   * labelMessage is sought before textMessage, so if both are missing the error names
   * labelMessage. The root cast to LinearLayout happens only after both lookups succeed.
   */
  public static ChatChannelLabelMessageViewBinding bind(View rootView) {
    int id;
    missingId: {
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

      return new ChatChannelLabelMessageViewBinding((LinearLayout) rootView, labelMessage,
          textMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ChatChannelLabelMessageViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflated without attaching, then added to parent on request; a null parent with attachToParent
   * true fails in addView.
   */
  public static ChatChannelLabelMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_channel_label_message_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
