/*
 * Binds a linear layout root with two buttons, a seek bar and its text view. bind finds
 * first_button, second_button, seek_bar and seek_bar_text in that order, and the first one absent
 * is named in the thrown exception. inflate creates the layout and binds its root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class SeekBarBinding {
  private final LinearLayout rootView;

  public final Button firstButton;

  public final Button secondButton;

  public final SeekBar seekBar;

  public final TextView textView;

  private SeekBarBinding(LinearLayout rootView, Button firstButton, Button secondButton,
      SeekBar seekBar, TextView textView) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.seekBar = seekBar;
    this.textView = textView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SeekBarBinding bind(View rootView) {
    int id;
    // Example: if seek_bar is missing while both buttons are present, id is R.id.seek_bar when the
    // block exits, so seek_bar_text is never looked up.
    missingId:
    {
      id = R.id.first_button;
      Button firstButton = ViewBindings.findChildViewById(rootView, R.id.first_button);
      if (firstButton != null) {
        id = R.id.second_button;
        Button secondButton = ViewBindings.findChildViewById(rootView, R.id.second_button);
        if (secondButton != null) {
          id = R.id.seek_bar;
          SeekBar seekBar = ViewBindings.findChildViewById(rootView, R.id.seek_bar);
          if (seekBar != null) {
            id = R.id.seek_bar_text;
            TextView textView = ViewBindings.findChildViewById(rootView, R.id.seek_bar_text);
            if (textView != null) {
              // Runs only once all four children are found; the root must itself be a
              // LinearLayout, or the cast throws.
              return new SeekBarBinding((LinearLayout) rootView, firstButton, secondButton,
                  seekBar, textView);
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
   * The view is inflated without attaching, added to parent only when requested, and then bound
   * from its own root.
   */
  public static SeekBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
