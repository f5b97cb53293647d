/*
 * Binds the bulletin_channel_empty_layout view: a LinearLayout root holding an image, a text and a
 * start button TextView. inflate inflates the layout detached, optionally adds it to the parent,
 * and hands the root to bind. BulletinChannelLayoutBinding also calls bind directly on its
 * emptyLayout child, so any failure here surfaces while binding that outer layout.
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

public final class BulletinChannelEmptyLayoutBinding {
   /**
    * Refers to the same LinearLayout as rootView, because the layout's root carries this ID
    * itself.
    */
   public final LinearLayout bulletinChannelEmptyLayout;
   public final ImageView emptyViewImage;
   public final TextView emptyViewText;
   public final TextView startButton;
   private final LinearLayout rootView;

   public static BulletinChannelEmptyLayoutBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   public static BulletinChannelEmptyLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.bulletin_channel_empty_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static BulletinChannelEmptyLayoutBinding bind(View view) {
      // The root is cast before any lookup, so a wrong root type throws ClassCastException before
      // missing children are reported.
      LinearLayout layout = (LinearLayout)view;
      // Children are checked in order image, text, start button; id tracks the current one, so if
      // startButton alone is absent the exception names startButton.
      int id = R.id.emptyViewImage;
      ImageView emptyViewImage = (ImageView)ViewBindings.findChildViewById(view, id);
      if (emptyViewImage != null) {
         id = R.id.emptyViewText;
         TextView emptyViewText = (TextView)ViewBindings.findChildViewById(view, id);
         if (emptyViewText != null) {
            id = R.id.startButton;
            TextView startButton = (TextView)ViewBindings.findChildViewById(view, id);
            if (startButton != null) {
               // The cast root is passed twice, once as rootView and once as
               // bulletinChannelEmptyLayout.
               return new BulletinChannelEmptyLayoutBinding(layout, layout, emptyViewImage, emptyViewText, startButton);
            }
         }
      }

      // Reached only when a lookup returned null; the message carries the resource name of the
      // last ID tried.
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

   private BulletinChannelEmptyLayoutBinding(LinearLayout rootView, LinearLayout bulletinChannelEmptyLayout, ImageView emptyViewImage, TextView emptyViewText, TextView startButton) {
      this.rootView = rootView;
      this.bulletinChannelEmptyLayout = bulletinChannelEmptyLayout;
      this.emptyViewImage = emptyViewImage;
      this.emptyViewText = emptyViewText;
      this.startButton = startButton;
   }
}
