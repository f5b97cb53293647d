/*
 * Wraps or inflates the compare page with a FrameLayout root, exposing the compare view and its
 * spinner. bind throws naming the first of the two it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.ui.inspectionable.tabs.photo.gallery.PhotoCompareView;

/**
 * Binding of frame_photo_compare: a gallery page with the before/after compare view and its
 * loading spinner.
 */
public final class FramePhotoCompareBinding {
  private final FrameLayout rootView;

  public final PhotoCompareView photoCompareView;

  public final ProgressBar gallerySpinner;

  private FramePhotoCompareBinding(FrameLayout rootView, PhotoCompareView photoCompareView,
      ProgressBar gallerySpinner) {
    this.rootView = rootView;
    this.photoCompareView = photoCompareView;
    this.gallerySpinner = gallerySpinner;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up the compare view, then the spinner, under rootView; only when both exist is a binding
   * returned.
   */
  public static FramePhotoCompareBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view.
    missingId:
    {
      id = R.id.photo_compare_view;
      PhotoCompareView photoCompareView = ViewBindings.findChildViewById(rootView, id);
      if (photoCompareView == null) {
        break missingId;
      }
      id = R.id.gallery_spinner;
      ProgressBar gallerySpinner = ViewBindings.findChildViewById(rootView, id);
      if (gallerySpinner == null) {
        break missingId;
      }
      // The root must be a FrameLayout, or this cast throws.
      return new FramePhotoCompareBinding((FrameLayout) rootView, photoCompareView, gallerySpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FramePhotoCompareBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets false so parent only lends layout params; addView attaches the root when
    // asked.
    View root = inflater.inflate(R.layout.frame_photo_compare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
