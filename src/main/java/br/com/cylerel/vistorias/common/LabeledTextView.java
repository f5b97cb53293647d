/*
 * A read-only row showing a label, a value text, an optional suffix, an optional description and a
 * divider, all inside one inflated layout. Values come from XML attributes at construction and
 * later from setters; each setter stores its value and updates its child view, hiding the label,
 * suffix or description when that value is null or empty. Padding requested on this view is
 * applied to the inner content frame instead. The constructor order matters: the layout is
 * inflated first because attribute parsing starts from the frame's own padding.
 */
package br.com.cylerel.vistorias.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.StyleableAttrIds;

public class LabeledTextView extends LinearLayout {

    private View contentView;

    /**
     * Shown by default; the showDivider attribute or setShowDivider turns it off.
     */
    private boolean showDivider = true;

    private String label;
    private String text;
    private String suffix;
    private String description;

    /**
     * Used by applyPadding for any side whose stored value is -1.
     */
    private float defaultPadding = 0;
    private float paddingLeft = -1;
    private float paddingRight = -1;
    private float paddingTop = -1;
    private float paddingBottom = -1;

    public LabeledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated before the attributes are read, since setupAttributes starts from the content
        // frame's padding; it is added to this layout only in initViews.
        contentView = inflateContent();

        setupAttributes(attrs);
        applyPadding();
        initViews();
    }

    private View inflateContent() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View result = inflater.inflate(R.layout.labeled_text_view, this, false);

        return result;
    }

    private void updateDescription() {
        TextView descriptionView = contentView.findViewById(R.id.descriptionView);
        descriptionView.setText(description);

        if (description != null && !description.isEmpty()) {
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }

    private void updateDivider() {
        if (showDivider)
            contentView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        else
            contentView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void updateLabel() {
        TextView labelView = contentView.findViewById(R.id.labelView);
        labelView.setText(label);

        if (label != null && !label.isEmpty()) {
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }
    }

    private void applyPadding() {
        paddingTop = getResources().getDimension(R.dimen.default_padding);
        paddingBottom = getResources().getDimension(R.dimen.default_padding);

        // The null check covers calls made before contentView is assigned in the constructor.
        if (contentView != null) {
            // Each side is rounded to whole pixels, so 12.6 becomes 13, and a side still at -1
            // uses defaultPadding.
            int finalPaddingLeft = Math.round((paddingLeft == -1) ? defaultPadding : paddingLeft);
            int finalPaddingRight = Math.round((paddingRight == -1) ? defaultPadding : paddingRight);
            int finalPaddingTop = Math.round((paddingTop == -1) ? defaultPadding : paddingTop);
            int finalPaddingBottom = Math.round((paddingBottom == -1) ? defaultPadding : paddingBottom);

            contentView.findViewById(R.id.contentFrame).setPadding(finalPaddingLeft, finalPaddingTop, finalPaddingRight, finalPaddingBottom);
        }
    }

    private void updateSuffix() {
        TextView suffixView = (TextView) contentView.findViewById(R.id.suffixView);
        suffixView.setText(suffix);

        if (suffix != null && !suffix.isEmpty()) {
            suffixView.setVisibility(View.VISIBLE);
        } else {
            suffixView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        ((TextView) contentView.findViewById(R.id.labelView)).setText(label);
        ((TextView) contentView.findViewById(R.id.textView)).setText(text);

        updateSuffix();
        updateDivider();

        addView(contentView);
    }

    /**
     * Unlisted attributes are ignored.
     */
    private void setupAttributes(AttributeSet attrs) {
        View contentFrame = contentView.findViewById(R.id.contentFrame);

        // The frame's padding from the layout is the starting value, so any side not given in XML
        // keeps it.
        paddingLeft = contentFrame.getPaddingLeft();
        paddingRight = contentFrame.getPaddingRight();
        paddingTop = contentFrame.getPaddingTop();
        paddingBottom = contentFrame.getPaddingBottom();

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrIds.LABELED_TEXT_VIEW);

        int n = a.getIndexCount();

        int attr;
        for (int i = 0; i < n; i++) {
            attr = a.getIndex(i);

            switch (attr) {
                case R.styleable.LabeledTextView_text:
                    text = a.getString(attr);
                    break;

                case R.styleable.LabeledTextView_label:
                    label = a.getString(attr);
                    break;

                case R.styleable.LabeledTextView_suffix:
                    suffix = a.getString(attr);
                    break;

                case R.styleable.LabeledTextView_showDivider:
                    showDivider = a.getBoolean(attr, true);
                    break;

                case R.styleable.LabeledTextView_defaultPadding:
                    defaultPadding = a.getDimension(attr, defaultPadding);
                    break;

                case R.styleable.LabeledTextView_labelPaddingBottom:
                    paddingBottom = a.getDimension(attr, paddingBottom);
                    break;

                case R.styleable.LabeledTextView_labelPaddingLeft:
                    paddingLeft = a.getDimension(attr, paddingLeft);
                    break;

                case R.styleable.LabeledTextView_labelPaddingRight:
                    paddingRight = a.getDimension(attr, paddingRight);
                    break;

                case R.styleable.LabeledTextView_labelPaddingTop:
                    paddingTop = a.getDimension(attr, paddingTop);
                    break;
            }
        }

        a.recycle();
    }

    public String getText() {
        return text;
    }

    public void setDescription(String description) {
        this.description = description;
        updateDescription();
    }

    public void setLabel(String label) {
        this.label = label;
        updateLabel();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Only positive values replace a stored side, so passing 0 leaves that side as it was; the
        // result goes to the content frame, not to this view's own padding.
        if (left > 0) {
            paddingLeft = left;
        }

        if (top > 0) {
            paddingTop = top;
        }

        if (right > 0) {
            paddingRight = right;
        }

        if (bottom > 0) {
            paddingBottom = bottom;
        }

        applyPadding();
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        updateDivider();
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        updateSuffix();
    }

    public void setText(String text) {
        // Updates only the text view; unlike the suffix, empty text does not hide it.
        this.text = text;

        ((TextView) contentView.findViewById(R.id.textView)).setText(text);
    }
}
