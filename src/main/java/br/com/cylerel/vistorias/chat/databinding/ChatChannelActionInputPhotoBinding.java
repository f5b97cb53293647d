/*
 * Binds the chat_channel_action_input_photo layout: a LinearLayout root with a buttons container,
 * close and send buttons, a hint text, a photo preview frame holding a delete icon and a photo,
 * and a message EditText. inflate inflates the layout detached, optionally attaches it to the
 * parent, and then calls bind. bind looks up all eight children in declaration order and builds
 * the binding only when every one is present. Otherwise it throws a NullPointerException naming
 * the first missing ID.
 */
package br.com.cylerel.vistorias.chat.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.cylerel.vistorias.chat.R;

public final class ChatChannelActionInputPhotoBinding {
   /**
    * All eight child views are required, and each field is assigned once by the private
    * constructor.
    */
   public final LinearLayout buttonsContainer;
   public final ImageView closeMessageButton;
   public final TextView hintMessage;
   public final FrameLayout previewContainer;
   public final ImageView previewDelete;
   public final ImageView previewPhoto;
   private final LinearLayout rootView;
   public final ImageView sendMessageButton;
   public final EditText textMessage;

   public static ChatChannelActionInputPhotoBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   public static ChatChannelActionInputPhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The parent supplies layout params only; when attachToParent is true the parent must be
      // non-null and receives the root through addView.
      View root = inflater.inflate(R.layout.chat_channel_action_input_photo, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static ChatChannelActionInputPhotoBinding bind(View view) {
      // Nested checks run in the order buttonsContainer, closeMessageButton, hintMessage,
      // previewContainer, previewDelete, previewPhoto, sendMessageButton, textMessage; id follows
      // along, so if previewDelete and textMessage are both absent only previewDelete is reported.
      int id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = (LinearLayout)ViewBindings.findChildViewById(view, id);
      if (buttonsContainer != null) {
         id = R.id.closeMessageButton;
         ImageView closeMessageButton = (ImageView)ViewBindings.findChildViewById(view, id);
         if (closeMessageButton != null) {
            id = R.id.hintMessage;
            TextView hintMessage = (TextView)ViewBindings.findChildViewById(view, id);
            if (hintMessage != null) {
               id = R.id.previewContainer;
               FrameLayout previewContainer = (FrameLayout)ViewBindings.findChildViewById(view, id);
               if (previewContainer != null) {
                  id = R.id.previewDelete;
                  ImageView previewDelete = (ImageView)ViewBindings.findChildViewById(view, id);
                  if (previewDelete != null) {
                     id = R.id.previewPhoto;
                     ImageView previewPhoto = (ImageView)ViewBindings.findChildViewById(view, id);
                     if (previewPhoto != null) {
                        id = R.id.sendMessageButton;
                        ImageView sendMessageButton = (ImageView)ViewBindings.findChildViewById(view, id);
                        if (sendMessageButton != null) {
                           id = R.id.textMessage;
                           EditText textMessage = (EditText)ViewBindings.findChildViewById(view, id);
                           if (textMessage != null) {
                              // The root cast happens only after every lookup succeeds, so missing
                              // children are reported before a wrong root type would be.
                              LinearLayout layout = (LinearLayout)view;
                              return new ChatChannelActionInputPhotoBinding(layout, buttonsContainer, closeMessageButton, hintMessage, previewContainer, previewDelete, previewPhoto, sendMessageButton, textMessage);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Resolves the ID of the first failed lookup to its resource name for the exception message.
      String resourceName = view.getResources().getResourceName(id);
      StringBuilder message = new StringBuilder();
      message.append("Missing required view with ID: ");
      message.append(resourceName);
      throw new NullPointerException(message.toString());
   }

   public View getRoot() {
      return this.getRootLayout();
   }

   public LinearLayout getRootLayout() {
      return this.rootView;
   }

   /**
    * Private, so instances come only from bind, which guarantees that every argument is non-null.
    */
   private ChatChannelActionInputPhotoBinding(LinearLayout rootView, LinearLayout buttonsContainer, ImageView closeMessageButton, TextView hintMessage, FrameLayout previewContainer, ImageView previewDelete, ImageView previewPhoto, ImageView sendMessageButton, EditText textMessage) {
      this.rootView = rootView;
      this.buttonsContainer = buttonsContainer;
      this.closeMessageButton = closeMessageButton;
      this.hintMessage = hintMessage;
      this.previewContainer = previewContainer;
      this.previewDelete = previewDelete;
      this.previewPhoto = previewPhoto;
      this.sendMessageButton = sendMessageButton;
      this.textMessage = textMessage;
   }
}
