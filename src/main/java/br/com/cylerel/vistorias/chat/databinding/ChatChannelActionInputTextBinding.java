/*
 * Wraps the chat_channel_action_input_text layout in an object whose final fields hold its root
 * LinearLayout and five child views, each looked up once by ID. The inflate overloads build the
 * view tree, optionally add it to a parent, and pass the root to bind. bind resolves each child
 * and throws if any one is absent, so a returned binding never holds a null view field.
 */
package br.com.cylerel.vistorias.chat.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.cylerel.vistorias.chat.R;

/**
 * A view binding for the chat_channel_action_input_text layout resource.
 */
public final class ChatChannelActionInputTextBinding {
  
  private final LinearLayout rootView;
  
  public final LinearLayout buttonsContainer;
  
  public final ImageView closeMessageButton;
  
  public final TextView hintMessage;
  
  public final ImageView sendMessageButton;
  
  public final EditText textMessage;
  
  private ChatChannelActionInputTextBinding(LinearLayout rootView, LinearLayout buttonsContainer,
      ImageView closeMessageButton, TextView hintMessage, ImageView sendMessageButton,
      EditText textMessage) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.closeMessageButton = closeMessageButton;
    this.hintMessage = hintMessage;
    this.sendMessageButton = sendMessageButton;
    this.textMessage = textMessage;
  }
  
  public LinearLayout getRoot() {
    return rootView;
  }
  
  /**
   * Children are looked up in a fixed order, and id always holds the ID last tried. When a lookup
   * returns null, the labelled block is left and the error below names exactly that ID. For
   * example, a layout lacking hintMessage fails naming hintMessage, after buttonsContainer and
   * closeMessageButton were found. The root is cast to LinearLayout only after all lookups, so a
   * root of another type throws ClassCastException there.
   */
  public static ChatChannelActionInputTextBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.closeMessageButton;
      ImageView closeMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (closeMessageButton == null) {
        break missingId;
      }

      id = R.id.hintMessage;
      TextView hintMessage = ViewBindings.findChildViewById(rootView, id);
      if (hintMessage == null) {
        break missingId;
      }

      id = R.id.sendMessageButton;
      ImageView sendMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageButton == null) {
        break missingId;
      }

      id = R.id.textMessage;
      EditText textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      return new ChatChannelActionInputTextBinding((LinearLayout) rootView, buttonsContainer,
          closeMessageButton, hintMessage, sendMessageButton, textMessage);
    }
    // Reached only through a break; turning the numeric ID into its resource name makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a parent and is
   * returned detached.
   */
  public static ChatChannelActionInputTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ChatChannelActionInputTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params while still
    // returning the layout's own root. Adding it by hand afterwards keeps bind working on that
    // root rather than on the parent. With attachToParent true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.chat_channel_action_input_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
