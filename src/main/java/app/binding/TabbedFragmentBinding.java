/*
 * Collects the views of tabbed_fragment into one object. inflate builds the layout against the
 * parent without attaching it, adds it when asked, then calls bind. bind looks up ids in a fixed
 * order. Six views are required, and any absent one ends the lookup with an exception naming it.
 * The left icon, right icon and title are read without a check and may stay null. The root must be
 * a CoordinatorLayout.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.topbar.TopBarView;
import br.com.cylerel.vistorias.ui.common.view.BottomSheetValidationView;

/**
 * Binds the tabbed editor: top bar, tabs, pager and validation sheet; the title and side icons exist only in the large-screen layout.
 */
public final class TabbedFragmentBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Callers must null-check this field and the other two nullable view fields before use.
     */
    @Nullable
    public final ImageView leftButtonIcon;

    @Nullable
    public final ImageView rightButtonIcon;

    @NonNull
    public final View shadowView;

    @NonNull
    public final TabLayout tabLayout;

    @Nullable
    public final TextView titleView;

    @NonNull
    public final TopBarView topBar;

    @NonNull
    public final BottomSheetValidationView validationView;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Only stores references. bind has already checked every required view, so only the three
     * optional arguments can be null.
     */
    private TabbedFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout contentLayout, @Nullable ImageView leftButtonIcon, @Nullable ImageView rightButtonIcon, @NonNull View shadowView, @NonNull TabLayout tabLayout, @Nullable TextView titleView, @NonNull TopBarView topBar, @NonNull BottomSheetValidationView validationView, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.leftButtonIcon = leftButtonIcon;
        this.rightButtonIcon = rightButtonIcon;
        this.shadowView = shadowView;
        this.tabLayout = tabLayout;
        this.titleView = titleView;
        this.topBar = topBar;
        this.validationView = validationView;
        this.viewPager = viewPager;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabbedFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with attach set to false lets the inflater derive layout params from
        // it. When attachToParent is true, parent must not be null or addView throws.
        View root = inflater.inflate(R.layout.tabbed_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabbedFragmentBinding bind(@NonNull View rootView) {
        // Only required lookups write this. Optional ones pass their ids directly, so id always
        // names the last required view tried.
        int id;
        missingId: {
            id = R.id.content_layout;
            // The generic lookup casts to the declared type, so a view with this id but another
            // class throws ClassCastException rather than yielding null.
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // Present only in some screen-size variants of the layout.
            ImageView leftButtonIcon = ViewBindings.findChildViewById(rootView, R.id.left_button_icon);

            // Present only in some screen-size variants of the layout.
            ImageView rightButtonIcon = ViewBindings.findChildViewById(rootView, R.id.right_button_icon);

            id = R.id.shadow_view;
            // Typed as plain View, so a view of any class with this id satisfies it.
            View shadowView = ViewBindings.findChildViewById(rootView, id);
            if (shadowView == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // Present only in some screen-size variants of the layout.
            TextView titleView = ViewBindings.findChildViewById(rootView, R.id.title_view);

            id = R.id.top_bar;
            TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.validation_view;
            BottomSheetValidationView validationView = ViewBindings.findChildViewById(rootView, id);
            if (validationView == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast requires a CoordinatorLayout root. Optional views that were not found are
            // passed as null.
            return new TabbedFragmentBinding((CoordinatorLayout) rootView, contentLayout, leftButtonIcon, rightButtonIcon, shadowView, tabLayout, titleView, topBar, validationView, viewPager);
        }
        // For example, with tab_layout and view_pager both absent, the break after tab_layout
        // fires first, so only tab_layout is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
