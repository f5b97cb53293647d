/*
 * Holds the views of a photo screen with a frame layout root: a photo container holding a
 * PhotoView, a panel with an image, an overlay layout, a divider and caption text. bind checks the
 * seven IDs in order and builds the binding only when every one is found. The divider is requested
 * as a plain View, so any view type carrying that ID satisfies it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import androidx.viewbinding.ViewBindings;

public final class PhotoViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout frameLayout;

  public final PhotoView photoView;

  public final LinearLayout linearLayout;

  public final ImageView imageView;

  public final FrameLayout overlayLayout;

  public final View divider;

  public final TextView textView;

  private PhotoViewBinding(FrameLayout rootView, FrameLayout frameLayout, PhotoView photoView,
      LinearLayout linearLayout, ImageView imageView, FrameLayout overlayLayout, View divider,
      TextView textView) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.photoView = photoView;
    this.linearLayout = linearLayout;
    this.imageView = imageView;
    this.overlayLayout = overlayLayout;
    this.divider = divider;
    this.textView = textView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static PhotoViewBinding bind(View rootView) {
    int id;
    // id tracks the ID under lookup. For example, a missing overlay_layout with the four earlier
    // IDs present leaves id at R.id.overlay_layout, and divider and caption_text are not searched.
    missingId:
    {
      id = R.id.photo_container;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, R.id.photo_container);
      if (frameLayout != null) {
        id = R.id.photo_view;
        PhotoView photoView = ViewBindings.findChildViewById(rootView, R.id.photo_view);
        if (photoView != null) {
          id = R.id.panel_layout;
          LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, R.id.panel_layout);
          if (linearLayout != null) {
            id = R.id.panel_image;
            ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.panel_image);
            if (imageView != null) {
              id = R.id.overlay_layout;
              FrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, R.id.overlay_layout);
              if (overlayLayout != null) {
                id = R.id.divider;
                View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
                if (divider != null) {
                  id = R.id.caption_text;
                  TextView textView = ViewBindings.findChildViewById(rootView, R.id.caption_text);
                  if (textView != null) {
                    // The root must itself be a FrameLayout, otherwise this cast throws even
                    // though every child was found.
                    return new PhotoViewBinding((FrameLayout) rootView, frameLayout, photoView,
                        linearLayout, imageView, overlayLayout, divider, textView);
                  }
                }
              }
            }
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * bind runs on the inflated root, so lookups cover only this layout's views, not other children
   * of parent.
   */
  public static PhotoViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.photo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
