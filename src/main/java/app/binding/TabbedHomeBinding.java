/*
 * Binds the tabbed home layout under a LinearLayout root. It holds a top bar, a tab layout with a
 * ViewPager2, a scroll view, five ButtonBadge views, a content layout, a frame container, a
 * divider and an optional title. inflate creates the tree and passes it to bind. bind checks
 * thirteen required children in a fixed order and fetches the title without checking it. It
 * returns a binding only if every required child is found, and otherwise throws a
 * NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.topbar.TopBarView;
import br.com.cylerel.vistorias.common.views.ButtonBadge;

import com.google.android.material.tabs.TabLayout;

public final class TabbedHomeBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout content;

    /**
     * title is the only nullable field, because bind tolerates its absence. Callers must
     * null-check it; every other field is non-null on a returned binding.
     */
    @Nullable
    public final TextView title;

    /**
     * container is the FrameLayout found under R.id.map_fragment.
     */
    @NonNull
    public final FrameLayout container;

    /**
     * The five badge fields are each found under their own ID. They are checked first through
     * fourth, then scrollView, then fifth, so that order decides which ID an error names.
     */
    @NonNull
    public final ButtonBadge firstBadge;

    @NonNull
    public final ButtonBadge secondBadge;

    @NonNull
    public final ButtonBadge thirdBadge;

    @NonNull
    public final ButtonBadge fourthBadge;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final ButtonBadge fifthBadge;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final View divider;

    @NonNull
    public final TopBarView topBar;

    @NonNull
    public final ViewPager2 viewPager;

    private TabbedHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
        @Nullable TextView title, @NonNull FrameLayout container, @NonNull ButtonBadge firstBadge,
        @NonNull ButtonBadge secondBadge, @NonNull ButtonBadge thirdBadge,
        @NonNull ButtonBadge fourthBadge, @NonNull ScrollView scrollView,
        @NonNull ButtonBadge fifthBadge, @NonNull TabLayout tabLayout, @NonNull View divider,
        @NonNull TopBarView topBar, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.content = content;
        this.title = title;
        this.container = container;
        this.firstBadge = firstBadge;
        this.secondBadge = secondBadge;
        this.thirdBadge = thirdBadge;
        this.fourthBadge = fourthBadge;
        this.scrollView = scrollView;
        this.fifthBadge = fifthBadge;
        this.tabLayout = tabLayout;
        this.divider = divider;
        this.topBar = topBar;
        this.viewPager = viewPager;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabbedHomeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached. With attachToParent true it is added through addView,
        // which requires a non-null parent.
        View root = inflater.inflate(R.layout.tabbed_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabbedHomeBinding bind(@NonNull View rootView) {
        int id;
        // Each required lookup assigns id first, so breaking out of the block leaves the failing
        // ID in place. For example, a layout lacking the tab layout exits with id equal to
        // R.id.tab_layout, and the later checks are not reached.
        missingId: {
            id = R.id.tabbed_home_content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            // The title is optional in this layout
            TextView title = ViewBindings.findChildViewById(rootView, R.id.tabbed_home_title);

            // The optional title lookup above never touches id, and this line reassigns it. A
            // missing title therefore cannot leak into the error reported for container or any
            // later view.
            id = R.id.map_fragment;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.first_badge;
            ButtonBadge firstBadge = ViewBindings.findChildViewById(rootView, id);
            if (firstBadge == null) {
                break missingId;
            }

            id = R.id.second_badge;
            ButtonBadge secondBadge = ViewBindings.findChildViewById(rootView, id);
            if (secondBadge == null) {
                break missingId;
            }

            id = R.id.third_badge;
            ButtonBadge thirdBadge = ViewBindings.findChildViewById(rootView, id);
            if (thirdBadge == null) {
                break missingId;
            }

            id = R.id.fourth_badge;
            ButtonBadge fourthBadge = ViewBindings.findChildViewById(rootView, id);
            if (fourthBadge == null) {
                break missingId;
            }

            // scrollView sits between the fourth and fifth badge in the check order. If both it
            // and the fifth badge are missing, the error names R.id.scroll_view.
            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.fifth_badge;
            ButtonBadge fifthBadge = ViewBindings.findChildViewById(rootView, id);
            if (fifthBadge == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.tabbed_home_divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.tabbed_home_top_bar;
            TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root cast runs only after all thirteen required checks passed. It throws
            // ClassCastException if the root is not a LinearLayout.
            return new TabbedHomeBinding((LinearLayout) rootView, content, title, container,
                    firstBadge, secondBadge, thirdBadge, fourthBadge, scrollView, fifthBadge,
                    tabLayout, divider, topBar, viewPager);
        }
        // The full resource name of the failing ID becomes the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
