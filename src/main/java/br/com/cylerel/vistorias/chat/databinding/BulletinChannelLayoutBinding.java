/*
 * Binds the bulletin_channel_layout view: a FrameLayout root holding an included empty-state
 * layout and a RecyclerView of messages. inflate inflates the layout detached, optionally attaches
 * it, and then calls bind. bind finds the included view, binds it with
 * BulletinChannelEmptyLayoutBinding, and then finds the RecyclerView.
 */
package br.com.cylerel.vistorias.chat.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.cylerel.vistorias.chat.R;

public final class BulletinChannelLayoutBinding {
   /**
    * A nested binding for the included empty layout, not a plain view.
    */
   public final BulletinChannelEmptyLayoutBinding emptyLayout;
   public final RecyclerView recyclerMessages;
   private final FrameLayout rootView;

   public static BulletinChannelLayoutBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   public static BulletinChannelLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.bulletin_channel_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static BulletinChannelLayoutBinding bind(View view) {
      // The included view is bound right after it is found, so a child missing inside it throws
      // from the nested bind, naming that inner ID, before recyclerMessages is checked.
      int id = R.id.emptyLayout;
      View emptyLayoutView = ViewBindings.findChildViewById(view, id);
      if (emptyLayoutView != null) {
         BulletinChannelEmptyLayoutBinding emptyLayout = BulletinChannelEmptyLayoutBinding.bind(emptyLayoutView);
         id = R.id.recyclerMessages;
         // Checked after the empty layout; its absence is reported with the recyclerMessages ID.
         RecyclerView recyclerMessages = (RecyclerView)ViewBindings.findChildViewById(view, id);
         if (recyclerMessages != null) {
            return new BulletinChannelLayoutBinding((FrameLayout)view, emptyLayout, recyclerMessages);
         }
      }

      // Reached only when a direct child of this root is missing.
      String resourceName = view.getResources().getResourceName(id);
      StringBuilder message = new StringBuilder();
      message.append("Missing required view with ID: ");
      message.append(resourceName);
      throw new NullPointerException(message.toString());
   }

   public View getRoot() {
      return this.getRootLayout();
   }

   public FrameLayout getRootLayout() {
      return this.rootView;
   }

   private BulletinChannelLayoutBinding(FrameLayout rootView, BulletinChannelEmptyLayoutBinding emptyLayout, RecyclerView recyclerMessages) {
      this.rootView = rootView;
      this.emptyLayout = emptyLayout;
      this.recyclerMessages = recyclerMessages;
   }
}
