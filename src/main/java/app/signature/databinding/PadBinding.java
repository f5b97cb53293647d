/*
 * Holds typed references to the five views of the pad layout, rooted at a ConstraintLayout and
 * including an RVSignaturePad. inflate builds the layout and passes its root to bind. bind
 * resolves each child by id in a fixed order and throws a NullPointerException naming the first id
 * not found. Instances are built only after every lookup succeeds.
 */
package app.signature.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.cylerel.vistorias.signature.ui.view.RVSignaturePad;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.signature.IdResources;
import br.com.cylerel.vistorias.signature.LayoutIds;

public final class PadBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final MaterialButton clearButton;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final RVSignaturePad signaturePad;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Reached only from bind, once all five views are found.
   */
  private PadBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageButton backButton, @NonNull final MaterialButton clearButton,
      @NonNull final MaterialButton confirmButton, @NonNull final RVSignaturePad signaturePad,
      @NonNull final ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.clearButton = clearButton;
    this.confirmButton = confirmButton;
    this.signaturePad = signaturePad;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PadBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is used for the root's layout parameters only. Adding the root by hand means bind
    // receives the root itself, and a true attachToParent requires a non-null parent.
    final View root = inflater.inflate(LayoutIds.pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PadBinding bind(@NonNull final View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing only the first one listed
      // here is reported.
      id = IdResources.back_button;
      final ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = IdResources.clear_button;
      final MaterialButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = IdResources.confirm_button;
      final MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = IdResources.signature_pad;
      // The lookup's generic result is cast on assignment, so a view with this id that is not an
      // RVSignaturePad raises ClassCastException rather than returning null.
      final RVSignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }

      id = IdResources.content_layout;
      final ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new PadBinding((ConstraintLayout) rootView, backButton, clearButton, confirmButton,
          signaturePad, contentLayout);
    }
    // For example, if back_button and clear_button resolve but confirm_button does not, the
    // message names confirm_button.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
