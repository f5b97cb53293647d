/*
 * Binds the tag_input layout, a LinearLayout root with a TagGroup and an AutoCompleteTextView, to
 * typed fields. inflate builds the layout and calls bind, which requires both ids and throws,
 * naming the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.tags.TagGroup;

import androidx.viewbinding.ViewBindings;

public final class TagInputBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TagGroup tagGroup;

  @NonNull
  public final AutoCompleteTextView autoCompleteText;

  private TagInputBinding(@NonNull LinearLayout rootView, @NonNull TagGroup tagGroup,
      @NonNull AutoCompleteTextView autoCompleteText) {
    this.rootView = rootView;
    this.tagGroup = tagGroup;
    this.autoCompleteText = autoCompleteText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created detached and added to parent only when asked; a true flag with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.tag_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagInputBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view is reported by name.
    int id;
    // The tag group is checked first, so if both views are missing only R.id.tag_group appears in
    // the message.
    missingId: {
      id = R.id.tag_group;
      TagGroup tagGroup = (TagGroup) ViewBindings.findChildViewById(rootView, R.id.tag_group);
      if (tagGroup == null) {
        break missingId;
      }

      id = R.id.tag_text;
      // Found under R.id.tag_text; a view of another type there fails the cast instead of the null
      // check.
      AutoCompleteTextView autoCompleteText =
          (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, R.id.tag_text);
      if (autoCompleteText == null) {
        break missingId;
      }

      return new TagInputBinding((LinearLayout) rootView, tagGroup, autoCompleteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
