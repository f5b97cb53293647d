/*
 * Wraps a constraint layout root together with its label text and image views, built only through
 * bind. bind finds the text first and then the image, and throws a NullPointerException naming
 * whichever of the two it failed to find first.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class ConstraintTextImageBinding {
  private final ConstraintLayout rootView;

  public final TextView textView;

  public final ImageView imageView;

  private ConstraintTextImageBinding(ConstraintLayout rootView, TextView textView,
      ImageView imageView) {
    this.rootView = rootView;
    this.textView = textView;
    this.imageView = imageView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ConstraintTextImageBinding bind(View rootView) {
    int id;
    missingId:
    {
      id = R.id.label_text;
      TextView textView = ViewBindings.findChildViewById(rootView, R.id.label_text);
      if (textView != null) {
        id = R.id.image_view;
        ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.image_view);
        if (imageView != null) {
          // The cast requires the passed root itself to be a ConstraintLayout; any other view type
          // fails here with a ClassCastException, after both children were found.
          return new ConstraintTextImageBinding((ConstraintLayout) rootView, textView, imageView);
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
