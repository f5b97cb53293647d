/*
 * Binds R.layout.grid, a LinearLayout root with a ConstraintLayout, a GridView and a TopBarView
 * below it. Both inflate overloads build the tree and pass it to bind. bind checks the three
 * children in order, returns an immutable holder when all are present, and otherwise throws naming
 * the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.topbar.TopBarView;

public final class GridBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final ConstraintLayout contentLayout;

	@NonNull
	public final GridView gridView;

	@NonNull
	public final TopBarView topBar;

	/**
	 * The parameter is named content but is stored in contentLayout.
	 */
	private GridBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout content,
	                    @NonNull GridView gridView, @NonNull TopBarView topBar) {
		this.rootView = rootView;
		this.contentLayout = content;
		this.gridView = gridView;
		this.topBar = topBar;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	/**
	 * Short form with no parent and no attaching. The root gets no parent-derived layout params,
	 * and the caller must add it to a hierarchy.
	 */
	@NonNull
	public static GridBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static GridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
	                                  boolean attachToParent) {
		// Attachment is never left to the inflater; the addView below performs it when asked.
		View root = inflater.inflate(R.layout.grid, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static GridBinding bind(@NonNull View rootView) {
		// Required children are looked up in turn; the first missing one is reported by name.
		int id;
		missingId:
		{
			// contentLayout is taken from the view with ID list, which must be a ConstraintLayout
			// here.
			id = R.id.list;

			ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
			if (content == null) {
				break missingId;
			}

			id = R.id.grid_view;
			GridView gridView = ViewBindings.findChildViewById(rootView, id);

			if (gridView == null) {
				break missingId;
			}

			id = R.id.top_bar;
			TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
			if (topBar == null) {
				break missingId;
			}

			// The cast requires a LinearLayout root.
			return new GridBinding((LinearLayout) rootView, content, gridView, topBar);
		}
		// The resource name of whichever ID failed last becomes the message, for example one
		// ending in id/grid_view.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
