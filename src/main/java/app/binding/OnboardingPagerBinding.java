/*
 * Binds the onboarding layout: a ConstraintLayout root holding a ViewPager, a page indicator,
 * title and subtitle texts, and four optional guidelines. Both inflate overloads end in bind. bind
 * requires the indicator, title, pager and subtitle, and throws a NullPointerException naming the
 * first one missing. The guidelines are looked up without a check and stay null when the layout
 * lacks them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.list.CirclePageIndicator;

public final class OnboardingPagerBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CirclePageIndicator pageIndicator;

    /**
     * The four guideline fields are nullable, since bind does not require them. Code that
     * positions views against a guideline must handle its absence.
     */
    @Nullable
    public final Guideline guidelineStart;

    @Nullable
    public final Guideline guidelineEnd;

    @Nullable
    public final Guideline guidelineTop;

    @Nullable
    public final Guideline guidelineBottom;

    @NonNull
    public final TextView title;

    @NonNull
    public final ViewPager pager;

    @NonNull
    public final TextView subtitle;

    private OnboardingPagerBinding(@NonNull ConstraintLayout rootView,
        @NonNull CirclePageIndicator pageIndicator, @Nullable Guideline guidelineStart,
        @Nullable Guideline guidelineEnd, @Nullable Guideline guidelineTop,
        @Nullable Guideline guidelineBottom, @NonNull TextView title, @NonNull ViewPager pager,
        @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.pageIndicator = pageIndicator;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
        this.guidelineTop = guidelineTop;
        this.guidelineBottom = guidelineBottom;
        this.title = title;
        this.pager = pager;
        this.subtitle = subtitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardingPagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload for callers with no parent. It passes null and false, so the
        // returned root is detached and has no layout parameters from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnboardingPagerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null, because addView is called on it after
        // inflation.
        View root = inflater.inflate(R.layout.onboarding_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardingPagerBinding bind(@NonNull View rootView) {
        int id;
        // Each required lookup records its ID in id first, so a break leaves the failing ID
        // behind. For example, a layout without the pager exits with id equal to R.id.pager.
        missingId: {
            id = R.id.page_indicator;
            CirclePageIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
            if (pageIndicator == null) {
                break missingId;
            }

            // The guidelines are optional in this layout
            Guideline guidelineStart = ViewBindings.findChildViewById(rootView, R.id.guideline_start);
            // The guideline lookups use their IDs directly and skip id, so a missing guideline
            // neither throws nor alters the ID a later failure reports.
            Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, R.id.guideline_end);
            Guideline guidelineTop = ViewBindings.findChildViewById(rootView, R.id.guideline_top);
            Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, R.id.guideline_bottom);

            // id is reassigned here after the optional lookups, so the title check reports its own
            // ID if it fails.
            id = R.id.onboarding_pager_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.pager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.onboarding_pager_subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // The cast to ConstraintLayout happens only after every required view was found. It
            // throws ClassCastException for any other root type.
            return new OnboardingPagerBinding((ConstraintLayout) rootView, pageIndicator,
                    guidelineStart, guidelineEnd, guidelineTop, guidelineBottom, title, pager,
                    subtitle);
        }
        // The message carries the full resource name of the ID whose lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
