/*
 * Binds the activity_image_view layout: a ConstraintLayout root holding a back ImageView and a
 * PhotoView. inflate inflates the layout detached, optionally adds it to the parent, and then
 * calls bind. bind looks up both children by ID and throws if either is missing.
 */
package br.com.cylerel.vistorias.chat.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.cylerel.vistorias.chat.R;

import com.github.chrisbanes.photoview.PhotoView;

public final class ActivityImageViewBinding {
   public final ImageView backButton;
   public final PhotoView imageView;
   private final ConstraintLayout rootView;

   public static ActivityImageViewBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   public static ActivityImageViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated with attachToParent false so the parent only supplies layout params; parent must
      // be non-null when attachToParent is true.
      View root = inflater.inflate(R.layout.activity_image_view, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static ActivityImageViewBinding bind(View view) {
      // id always holds the ID being looked up, so a failed lookup names it in the exception; a
      // root that is not a ConstraintLayout throws ClassCastException.
      int id = R.id.backButton;
      ImageView backButton = (ImageView)ViewBindings.findChildViewById(view, id);
      if (backButton != null) {
         id = R.id.imageView;
         PhotoView imageView = (PhotoView)ViewBindings.findChildViewById(view, id);
         if (imageView != null) {
            return new ActivityImageViewBinding((ConstraintLayout)view, backButton, imageView);
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      StringBuilder message = new StringBuilder();
      message.append("Missing required view with ID: ");
      message.append(resourceName);
      throw new NullPointerException(message.toString());
   }

   /**
    * Same object as getRootLayout, typed as a plain View.
    */
   public View getRoot() {
      return this.getRootLayout();
   }

   public ConstraintLayout getRootLayout() {
      return this.rootView;
   }

   private ActivityImageViewBinding(ConstraintLayout rootView, ImageView backButton, PhotoView imageView) {
      this.rootView = rootView;
      this.backButton = backButton;
      this.imageView = imageView;
   }
}
