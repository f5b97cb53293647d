/*
 * Keeps an ordered list of tag strings and rebuilds one TextView child per tag whenever the tags,
 * color, editable flag or mode change. While editable, a tap removes that tag and then notifies
 * the change listener, and in BUTTON mode a trailing "+" view forwards taps to the button
 * listener. onMeasure and onLayout place children left to right with a 4 dp gap and start a new
 * line when the next child would pass the available width. Both apply the same wrap test, so the
 * measured height matches where children end up.
 */
package br.com.cylerel.vistorias.common.tags;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A group of tags laid out in wrapping lines. While editable, tapping a tag removes it; in BUTTON
 * mode a last "+" tag runs the tag button listener (where new tags are picked).
 */
public class TagGroup extends ViewGroup {

    public enum TagMode { LABEL, BUTTON }

    public interface OnTagChangeListener {
        void onTagAdded(TagGroup group, String tag);

        void onTagRemoved(TagGroup group, String tag);
    }

    private final List<String> tags = new ArrayList<>();
    private int defaultColor = Color.GRAY;
    private boolean editable;
    private TagMode mode = TagMode.LABEL;
    private OnTagChangeListener onTagChangeListener;
    private OnClickListener onTagButtonClickListener;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        refresh();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refresh();
    }

    public void setMode(TagMode mode) {
        this.mode = mode;
        refresh();
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        onTagChangeListener = listener;
    }

    public void setOnTagButtonClickListener(OnClickListener listener) {
        onTagButtonClickListener = listener;
    }

    public String[] getTags() {
        // Returns a new array, so callers cannot change the group's list through it.
        return tags.toArray(new String[0]);
    }

    public void setTags(String... tags) {
        // A null array clears all tags.
        setTags(tags == null ? new ArrayList<>() : Arrays.asList(tags));
    }

    public void setTags(List<String> tags) {
        // The tags are copied into the group's own list.
        this.tags.clear();
        if (tags != null) this.tags.addAll(tags);
        refresh();
    }

    private void removeTag(String tag) {
        if (tags.remove(tag)) {
            refresh();
            // refresh runs before the listener, so the listener sees the group without the tag.
            // remove drops only the first equal string, so each duplicate takes its own tap.
            if (onTagChangeListener != null) onTagChangeListener.onTagRemoved(this, tag);
        }
    }

    private void refresh() {
        removeAllViews();
        for (String tag : tags) {
            TextView view = tagView(tag);
            // removeTag reads the change listener at tap time, so a listener set after this
            // refresh still fires.
            if (editable) view.setOnClickListener(v -> removeTag(tag));
            addView(view);
        }
        if (editable && mode == TagMode.BUTTON) {
            TextView button = tagView("+");
            button.setOnClickListener(v -> {
                if (onTagButtonClickListener != null) onTagButtonClickListener.onClick(v);
            });
            addView(button);
        }
    }

    private TextView tagView(String text) {
        TextView view = new TextView(getContext());
        int padding = dp(8);
        // From an 8 dp base, horizontal padding is 12 dp and vertical padding 4 dp. At density 2
        // that is 24 px and 8 px.
        view.setPadding(padding * 3 / 2, padding / 2, padding * 3 / 2, padding / 2);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(defaultColor);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit, every child fits on one line.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) maxWidth = Integer.MAX_VALUE;
        int gap = dp(4);
        int x = 0, lineHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // x > 0 puts a child wider than the line alone on its own line instead of wrapping
            // before the first child.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += lineHeight + gap;
                x = 0;
                lineHeight = 0;
            }
            // The gap follows every child, so widest includes one trailing gap.
            x += child.getMeasuredWidth() + gap;
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last line's height is added without a following gap.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int gap = dp(4);
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This is the same wrap test as in onMeasure, but it checks the right edge of the
            // laid-out bounds and counts x from the left padding.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                y += lineHeight + gap;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
