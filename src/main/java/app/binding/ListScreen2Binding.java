/*
 * Binds the list screen layout: an app bar with toolbar, a recycler view, an add button and a text
 * view, all under a LinearLayout root. inflate creates the tree and passes it to bind. bind
 * requires all five children and returns a binding only if each is found. Otherwise it throws a
 * NullPointerException naming the first missing ID in lookup order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.NKFloatingActionButton;

import com.google.android.material.appbar.AppBarLayout;

public final class ListScreen2Binding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    /**
     * emptyText is filled from the view with ID R.id.title_text, as bind shows.
     */
    @NonNull
    public final TextView emptyText;

    @NonNull
    public final NKFloatingActionButton addButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    private ListScreen2Binding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
        @NonNull TextView emptyText, @NonNull NKFloatingActionButton addButton,
        @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.emptyText = emptyText;
        this.addButton = addButton;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListScreen2Binding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly. Attachment, when requested, happens through addView,
        // which requires parent to be non-null in that case.
        View root = inflater.inflate(R.layout.list_screen_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListScreen2Binding bind(@NonNull View rootView) {
        int id;
        // The checks run in the order appBar, emptyText, addButton, recyclerView, toolbar. If both
        // the add button and the toolbar are missing, the error names R.id.add_button, because its
        // check fails first and the block is left at once.
        missingId: {
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.add_button;
            NKFloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires the bound root to be a LinearLayout. Any other root type throws
            // ClassCastException even when all children were found.
            return new ListScreen2Binding((LinearLayout) rootView, appBar, emptyText, addButton,
                    recyclerView, toolbar);
        }
        // The resource name of the last ID assigned before the break becomes the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
