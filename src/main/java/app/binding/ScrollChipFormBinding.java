/*
 * Gives typed access to the scroll_chip_form layout: a main and a secondary button, a chip group
 * inside a horizontal scroll view, an input layout with an edit text, a RecyclerView, a footer and
 * a title. inflate creates the tree unattached, optionally adds it to parent, and delegates to
 * bind. bind runs nine lookups in a fixed order and stops at the first absent id with a
 * NullPointerException naming it. The root is kept as a plain View, so unlike the sibling bindings
 * any root widget type is accepted.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.NKEditText;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

public final class ScrollChipFormBinding {
  /**
   * Typed as View, so getRoot gives no layout-specific API and bind needs no root cast that could
   * fail.
   */
  @NonNull
  private final View rootView;

  /**
   * Filled from id form_button, not from the id button that the recycler bindings use.
   */
  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final HorizontalScrollView scrollView;

  /**
   * Filled from id input_layout.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final NKEditText editText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Filled from id form_footer.
   */
  @NonNull
  public final LinearLayout footer;

  /**
   * Filled from id form_secondary_button.
   */
  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final TextView titleText;

  private ScrollChipFormBinding(@NonNull View rootView, @NonNull MaterialButton button,
      @NonNull ChipGroup chipGroup, @NonNull HorizontalScrollView scrollView,
      @NonNull LinearLayout layout, @NonNull NKEditText editText,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout footer,
      @NonNull MaterialButton secondaryButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.button = button;
    this.chipGroup = chipGroup;
    this.scrollView = scrollView;
    this.layout = layout;
    this.editText = editText;
    this.recyclerView = recyclerView;
    this.footer = footer;
    this.secondaryButton = secondaryButton;
    this.titleText = titleText;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollChipFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root rather than parent. Attaching happens manually next
    // and needs parent to be non-null.
    View root = inflater.inflate(R.layout.scroll_chip_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollChipFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run in field order. If form_button is absent, nothing else is searched and the
      // message ends in id/form_button.
      id = R.id.form_button;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.chip_group;
      ChipGroup chipGroup = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      HorizontalScrollView scrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.input_layout;
      LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // Uses the same edit_text id as the chip group form binding but casts to NKEditText, so a
      // view of another class under this id throws ClassCastException.
      id = R.id.edit_text;
      NKEditText editText = (NKEditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.form_footer;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.form_secondary_button;
      MaterialButton secondaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.form_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The View cast never fails, so once all nine lookups succeed construction cannot throw.
      return new ScrollChipFormBinding((View) rootView, button, chipGroup, scrollView, layout,
          editText, recyclerView, footer, secondaryButton, titleText);
    }
    // For example, with recycler_view and form_footer both absent, the message names
    // recycler_view, since it is searched first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
