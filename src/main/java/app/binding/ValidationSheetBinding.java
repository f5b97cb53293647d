/*
 * Binds R.layout.validation_sheet, whose CoordinatorLayout root holds seven required children. The
 * view with ID sheet_content is not exposed directly: bind passes it to
 * ConstraintTextImageBinding.bind and stores the nested binding, so its inner views are reached
 * through sheetContent. inflate builds the tree and delegates to bind, which returns a holder only
 * when every lookup succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.list.FixedListView;
import br.com.cylerel.vistorias.common.topbar.TopBarView;
import br.com.cylerel.vistorias.ui.common.view.BottomSheetValidationView;

public final class ValidationSheetBinding {
	@NonNull
	private final CoordinatorLayout rootView;

	/**
	 * Typed as a plain View, so any view class at this ID is accepted.
	 */
	@NonNull
	public final View dividerView;

	@NonNull
	public final FixedListView listView;

	@NonNull
	public final ProgressBar progressBar;

	@NonNull
	public final ScrollView scrollContent;

	/**
	 * Holds the nested binding for the included subtree, not a view; getRoot on the nested binding
	 * reaches the view itself.
	 */
	@NonNull
	public final ConstraintTextImageBinding sheetContent;

	@NonNull
	public final TopBarView topBar;

	@NonNull
	public final BottomSheetValidationView validationView;

	/**
	 * Parameters are in lookup order, with the nested binding in second place.
	 */
	private ValidationSheetBinding(@NonNull CoordinatorLayout rootView,
	                               @NonNull BottomSheetValidationView validationView,
	                               @NonNull ConstraintTextImageBinding sheetContent,
	                               @NonNull ProgressBar progressBar, @NonNull FixedListView listView,
	                               @NonNull ScrollView scrollContent, @NonNull View dividerView,
	                               @NonNull TopBarView topBar) {
		this.rootView = rootView;
		this.validationView = validationView;
		this.sheetContent = sheetContent;
		this.progressBar = progressBar;
		this.listView = listView;
		this.scrollContent = scrollContent;
		this.dividerView = dividerView;
		this.topBar = topBar;
	}

	@NonNull
	public CoordinatorLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ValidationSheetBinding inflate(@NonNull LayoutInflater inflater,
	                                             @Nullable ViewGroup parent, boolean attachToParent) {
		// The parent is used only for layout params. addView performs the single attach when
		// requested.
		View root = inflater.inflate(R.layout.validation_sheet, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	@SuppressWarnings("ResourceType")
	public static ValidationSheetBinding bind(@NonNull View rootView) {
		// Required children are looked up in turn; the first missing one is reported by name.
		int id;
		// Any null lookup exits with id set to the failing ID, and that value drives the message
		// below.
		missingId:
		{
			id = R.id.validation_view;
			BottomSheetValidationView validationView = ViewBindings.findChildViewById(rootView, id);
			if (validationView == null) {
				break missingId;
			}

			id = R.id.sheet_content;
			// Fetched as a plain View because only its presence is checked here; the typed lookups
			// inside it are left to the nested bind.
			View sheetContent = ViewBindings.findChildViewById(rootView, id);
			if (sheetContent == null) {
				break missingId;
			}
			// Runs after the presence check but before the remaining lookups, so anything the
			// nested bind throws surfaces before a missing progress bar or any later view is
			// reported.
			ConstraintTextImageBinding binding_sheetContent = ConstraintTextImageBinding.bind(sheetContent);

			id = R.id.validation_sheet_progress_bar;
			ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
			if (progressBar == null) {
				break missingId;
			}

			id = R.id.validation_sheet_list_view;
			FixedListView listView = ViewBindings.findChildViewById(rootView, id);
			if (listView == null) {
				break missingId;
			}

			id = R.id.validation_sheet_scroll_content;
			ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
			if (scrollContent == null) {
				break missingId;
			}

			id = R.id.divider_view;
			View dividerView = ViewBindings.findChildViewById(rootView, id);
			if (dividerView == null) {
				break missingId;
			}

			// Uses its own top-bar ID rather than the top_bar or form_top_bar IDs of the other
			// bindings.
			id = R.id.validation_top_bar;
			TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
			if (topBar == null) {
				break missingId;
			}

			// The cast requires a CoordinatorLayout root; a root of another type throws
			// ClassCastException.
			return new ValidationSheetBinding((CoordinatorLayout) rootView, validationView,
					binding_sheetContent, progressBar, listView, scrollContent, dividerView, topBar);
		}
		// The message names the failing view, for example one ending in id/divider_view.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
