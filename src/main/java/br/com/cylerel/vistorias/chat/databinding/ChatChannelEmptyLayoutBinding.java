/*
 * Binds the chat_channel_empty_layout layout, whose root LinearLayout is exposed both by getRoot
 * and by the chatChannelEmptyLayout field, together with an image child and a text child.
 * ChatChannelLayoutBinding.bind calls bind here on its included empty-layout view. A missing child
 * therefore surfaces as an error while binding the enclosing screen.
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
 * A view binding for the chat_channel_empty_layout layout resource.
 */
public final class ChatChannelEmptyLayoutBinding {
  
  private final LinearLayout rootView;
  
  /**
   * The root element of this view.
   */
  public final LinearLayout chatChannelEmptyLayout;
  
  public final ImageView emptyViewImage;
  
  public final TextView emptyViewText;
  
  private ChatChannelEmptyLayoutBinding(LinearLayout rootView,
      LinearLayout chatChannelEmptyLayout, ImageView emptyViewImage, TextView emptyViewText) {
    this.rootView = rootView;
    this.chatChannelEmptyLayout = chatChannelEmptyLayout;
    this.emptyViewImage = emptyViewImage;
    this.emptyViewText = emptyViewText;
  }
  
  public LinearLayout getRoot() {
    return rootView;
  }
  
  /**
   * The root itself needs no lookup; only the two children are searched, in order, with id naming
   * the one that failed.
   */
  public static ChatChannelEmptyLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      // The root is cast directly, so this field and rootView end up as the same object. A root
      // that is not a LinearLayout throws ClassCastException here, before any child is searched.
      LinearLayout chatChannelEmptyLayout = (LinearLayout) rootView;

      id = R.id.emptyViewImage;
      ImageView emptyViewImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewImage == null) {
        break missingId;
      }

      id = R.id.emptyViewText;
      TextView emptyViewText = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewText == null) {
        break missingId;
      }

      return new ChatChannelEmptyLayoutBinding((LinearLayout) rootView, chatChannelEmptyLayout,
          emptyViewImage, emptyViewText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ChatChannelEmptyLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the root is returned itself, then adds it to parent only when
   * asked; parent must be non-null in that case.
   */
  public static ChatChannelEmptyLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_channel_empty_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
