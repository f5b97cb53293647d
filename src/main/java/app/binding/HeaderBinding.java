/*
 * Binds R.layout.header: a LinearLayout root with two nested LinearLayouts, a title TextView, an
 * ImageView and an androidx Toolbar. The short inflate overload forwards to the full one, which
 * inflates and calls bind. bind finds the five children in a fixed order, returns a holder with
 * final fields, or throws naming the first child that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;
import br.com.cylerel.vistorias.R;

public final class HeaderBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final ImageView iconImage;

	@NonNull
	public final LinearLayout bodyLayout;

	@NonNull
	public final LinearLayout sectionLayout;

	@NonNull
	public final Toolbar toolbar;

	@NonNull
	public final TextView titleText;

	/**
	 * Parameters are in lookup order, which differs from the field order. Callers pass them
	 * positionally.
	 */
	private HeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bodyLayout,
	                      @NonNull TextView titleText, @NonNull LinearLayout sectionLayout,
	                      @NonNull ImageView iconImage, @NonNull Toolbar toolbar) {
		this.rootView = rootView;
		this.iconImage = iconImage;
		this.bodyLayout = bodyLayout;
		this.sectionLayout = sectionLayout;
		this.toolbar = toolbar;
		this.titleText = titleText;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	/**
	 * Short form with no parent and no attaching; the caller adds the root to a hierarchy itself.
	 */
	@NonNull
	public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static HeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
	                                    boolean attachToParent) {
		// The parent affects only layout params. The addView below is the only place the root gets
		// attached.
		View root = inflater.inflate(R.layout.header, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static HeaderBinding bind(@NonNull View rootView) {
		// Required children are looked up in turn; the first missing one is reported by name.
		int id;
		// Breaks out at the first null with id holding that ID. Otherwise it returns from inside.
		missingId:
		{
			id = R.id.header_body_layout;
			LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
			if (bodyLayout == null) {
				break missingId;
			}

			id = R.id.header_title_text;
			TextView titleText = ViewBindings.findChildViewById(rootView, id);
			if (titleText == null) {
				break missingId;
			}

			// sectionLayout comes from the view with ID list, which must be a LinearLayout here.
			// In the grid binding the same ID names a ConstraintLayout.
			id = R.id.list;
			LinearLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
			if (sectionLayout == null) {
				break missingId;
			}

			id = R.id.header_icon_image;
			ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
			if (iconImage == null) {
				break missingId;
			}

			id = R.id.header_toolbar;
			// Must be the androidx appcompat Toolbar, or the assignment throws ClassCastException.
			Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			// The cast requires a LinearLayout root.
			return new HeaderBinding((LinearLayout) rootView, bodyLayout, titleText, sectionLayout,
					iconImage, toolbar);
		}
		// The message names the failing view, for example one ending in id/header_icon_image.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
