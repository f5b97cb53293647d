/*
 * Wraps the views of frame_video. inflate builds the layout against the parent, adds it to the
 * parent if asked, then calls bind. bind looks up the video view, then the spinner, and returns a
 * binding only when both are found; otherwise it throws, naming the first id that was absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.viewbinding.ViewBindings;

/**
 * Binding of frame_video: a gallery page with the video player and its loading spinner.
 */
public final class FrameVideoBinding {
  private final FrameLayout rootView;

  public final VideoView videoView;

  public final ProgressBar gallerySpinner;

  private FrameVideoBinding(FrameLayout rootView, VideoView videoView, ProgressBar gallerySpinner) {
    this.rootView = rootView;
    this.videoView = videoView;
    this.gallerySpinner = gallerySpinner;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FrameVideoBinding bind(View rootView) {
    // Set before each lookup, so the code after the labeled block can name the view that was not
    // found.
    int id;
    missingId:
    {
      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }
      id = R.id.gallery_spinner;
      ProgressBar gallerySpinner = ViewBindings.findChildViewById(rootView, id);
      if (gallerySpinner == null) {
        break missingId;
      }
      // The cast requires a FrameLayout root. Any other root type throws ClassCastException here.
      return new FrameVideoBinding((FrameLayout) rootView, videoView, gallerySpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FrameVideoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only and is added to separately, so bind gets the inflated
    // root. Parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.frame_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
