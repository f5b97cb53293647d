package br.com.cylerel.vistorias.chat.databinding;

import N1.a_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.cylerel.vistorias.chat.AppResources;

/**
 * Binding whose emptyLayout is a nested binding. Its own required children must exist as well.
 */
public final class BulletinChannelLayoutBinding {
   public final BulletinChannelEmptyLayoutBinding emptyLayout;
   public final RecyclerView recyclerMessages;
   private final FrameLayout rootView;

   public static BulletinChannelLayoutBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   /**
    * The view is inflated unattached and then added by hand. attachToParent true requires a
    * non-null parent.
    */
   public static BulletinChannelLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(AppResources.layout.bulletin_channel_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   /**
    * If the nested bind finds one of its children missing, it throws its own exception naming that
    * child, before recyclerMessages is checked.
    */
   public static BulletinChannelLayoutBinding bind(View view) {
      int id = AppResources.id.emptyLayout;
      View emptyLayoutView = a_2.a(view, id);
      if (emptyLayoutView != null) {
         BulletinChannelEmptyLayoutBinding emptyLayout = BulletinChannelEmptyLayoutBinding.bind(emptyLayoutView);
         id = AppResources.id.recyclerMessages;
         RecyclerView recyclerMessages = (RecyclerView)a_2.a(view, id);
         if (recyclerMessages != null) {
            return new BulletinChannelLayoutBinding((FrameLayout)view, emptyLayout, recyclerMessages);
         }
      }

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
