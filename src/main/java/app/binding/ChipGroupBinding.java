/*
 * Holds typed references to a chip group and a text view that are inflated directly into a
 * caller-supplied parent. inflate adds the layout's views to that parent and then passes the
 * parent to bind, which looks up both children by ID and either returns a binding or throws a
 * NullPointerException naming the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.chip.ChipGroup;

import androidx.viewbinding.ViewBindings;

public final class ChipGroupBinding {
  private final View rootView;

  public final ChipGroup chipGroup;

  public final AppCompatTextView textView;

  private ChipGroupBinding(View rootView, ChipGroup chipGroup, AppCompatTextView textView) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
    this.textView = textView;
  }

  public static ChipGroupBinding bind(View rootView) {
    int id;
    // id always holds the ID currently being looked up, so when a lookup returns null and control
    // leaves the block, the exception message names that ID.
    missingId:
    {
      id = R.id.chip_group;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, R.id.chip_group);
      if (chipGroup != null) {
        id = R.id.text_view;
        AppCompatTextView textView = ViewBindings.findChildViewById(rootView, R.id.text_view);
        if (textView != null) {
          return new ChipGroupBinding(rootView, chipGroup, textView);
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent must be non-null because the layout is inflated straight into it, and bind then
   * searches everything under parent, not only the views just added.
   */
  public static ChipGroupBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.chip_group, parent);
    return bind(parent);
  }
}
