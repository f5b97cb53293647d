/*
 * Gives typed access to the four child views of the chip_group_form layout beneath its
 * ConstraintLayout root. inflate builds the view tree and passes its root to bind, and callers
 * holding an inflated root can call bind directly. bind looks the children up by id in a fixed
 * order and stops at the first one that is absent, so both entry points fail the same way with a
 * NullPointerException that names that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.NKEditText;

import com.google.android.material.chip.ChipGroup;

public final class ChipGroupFormBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final NKEditText editText;

  @NonNull
  public final LinearLayout layout;

  /**
   * Filled from id form_title_text, not from an id matching the field name.
   */
  @NonNull
  public final TextView textView;

  private ChipGroupFormBinding(@NonNull ConstraintLayout rootView, @NonNull ChipGroup chipGroup,
      @NonNull NKEditText editText, @NonNull LinearLayout layout, @NonNull TextView textView) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
    this.editText = editText;
    this.layout = layout;
    this.textView = textView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipGroupFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new layout root instead of parent, while parent still
    // supplies layout parameters. Attaching is done by hand next, so a true attachToParent with a
    // null parent fails in addView.
    View root = inflater.inflate(R.layout.chip_group_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChipGroupFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.chip_group;
      ChipGroup chipGroup = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.edit_text;
      NKEditText editText = (NKEditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.form_title_text;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ChipGroupFormBinding((ConstraintLayout) rootView, chipGroup, editText, layout,
          textView);
    }
    // Only a break reaches this point, with id left at the lookup that failed. If edit_text and
    // layout are both absent, the message ends in id/edit_text, because lookups run in field order
    // and stop at the first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
