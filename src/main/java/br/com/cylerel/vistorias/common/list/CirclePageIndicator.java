/*
 * Draws one dot per page of an attached ViewPager. setViewPager copies the pager's current item
 * and registers a listener that updates currentPage and redraws on each selection. onDraw asks the
 * pager's adapter for the page count on every draw, so nothing is drawn until a pager with an
 * adapter is set. The height comes from the dot diameter plus padding.
 */
package br.com.cylerel.vistorias.common.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a pager, one per page; the current page's dot is filled.
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 dp in pixels, e.g. 8 px at density 2.
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Diameter plus vertical padding, plus 1 after the truncating cast. With radius 8 and no
        // padding: (int) 16 + 1 = 17.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom()) + 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) return;
        float spacing = radius * 3;
        // Centers sit 3 radii apart, and the span from the first to the last center is centered in
        // the width. With width 200, radius 8 and 3 pages: spacing 24, startX = (200 - 48) / 2 =
        // 76, centers at 76, 100 and 124.
        float startX = (getWidth() - spacing * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Both colors have the same RGB, and unselected dots use alpha 0x66 instead of 0xFF.
            paint.setColor(i == currentPage ? 0xFF1565C0 : 0x661565C0);
            canvas.drawCircle(startX + i * spacing, y, radius, paint);
        }
    }
}
