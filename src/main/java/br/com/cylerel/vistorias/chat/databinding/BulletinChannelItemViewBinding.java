/*
 * Binds the bulletin_channel_item_view layout: a ConstraintLayout root with title, description and
 * "more" TextViews. inflate inflates the layout detached, optionally attaches it to the parent,
 * and then calls bind. bind finds the three children by ID in a fixed order and throws a
 * NullPointerException naming the first one missing.
 */
package br.com.cylerel.vistorias.chat.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.cylerel.vistorias.chat.R;

public final class BulletinChannelItemViewBinding {
   /**
    * Fields are public and final and are set once by the private constructor; only the root is
    * reached through accessors.
    */
   public final TextView descriptionView;
   public final TextView moreView;
   private final ConstraintLayout rootView;
   public final TextView titleView;

   public static BulletinChannelItemViewBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   public static BulletinChannelItemViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The parent supplies layout params only; the root is added to it manually, and only when
      // attachToParent is true, in which case parent must be non-null.
      View root = inflater.inflate(R.layout.bulletin_channel_item_view, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static BulletinChannelItemViewBinding bind(View view) {
      // Lookup order is description, more, title; for example, a missing moreView is reported even
      // if titleView is present.
      int id = R.id.descriptionView;
      TextView descriptionView = (TextView)ViewBindings.findChildViewById(view, id);
      if (descriptionView != null) {
         id = R.id.moreView;
         TextView moreView = (TextView)ViewBindings.findChildViewById(view, id);
         if (moreView != null) {
            id = R.id.titleView;
            TextView titleView = (TextView)ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
               // The root is cast to ConstraintLayout only after all three lookups succeed.
               return new BulletinChannelItemViewBinding((ConstraintLayout)view, descriptionView, moreView, titleView);
            }
         }
      }

      // Resolves the failing ID to its resource name for the message.
      String resourceName = view.getResources().getResourceName(id);
      StringBuilder message = new StringBuilder();
      message.append("Missing required view with ID: ");
      message.append(resourceName);
      throw new NullPointerException(message.toString());
   }

   public View getRoot() {
      return this.getRootLayout();
   }

   public ConstraintLayout getRootLayout() {
      return this.rootView;
   }

   private BulletinChannelItemViewBinding(ConstraintLayout rootView, TextView descriptionView, TextView moreView, TextView titleView) {
      this.rootView = rootView;
      this.descriptionView = descriptionView;
      this.moreView = moreView;
      this.titleView = titleView;
   }
}
