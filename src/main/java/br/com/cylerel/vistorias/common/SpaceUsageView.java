/*
 * Compound view that inflates a title, a progress bar and a usage text, and shows how much of a
 * total byte count is used. The label and the total come from the cc_SpaceUsageView attributes at
 * construction. setTotalSpace only stores a new total, so setUsedSpace has to be called afterwards
 * to refresh the text and the bar.
 */
package br.com.cylerel.vistorias.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.cylerel.vistorias.R;


import java.text.DecimalFormat;

public class SpaceUsageView extends LinearLayout {

    private Long totalSpace;
    private ProgressBar progressBar;
    private TextView usageText;
    private String label;

    public SpaceUsageView(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    private double bytesToGigabytes(long bytes) {
        // Divides by 1024 three times in float arithmetic; for example, 5368709120 bytes gives
        // 5.0.
        return bytes / 1024f / 1024f / 1024f;
    }

    private void readAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.cc_SpaceUsageView, defStyleAttr, 0);

        label = attributes.getString(R.styleable.cc_SpaceUsageView_label);
        // The attribute is read as an int and defaults to 0, so a view with neither the attribute
        // nor a setTotalSpace call reports 100% usage.
        totalSpace = (long) attributes.getInteger(R.styleable.cc_SpaceUsageView_totalSpace, 0);

        attributes.recycle();
        initViews();
    }

    private void initViews() {
        // Inflated without attaching, then added as this layout's child through addView.
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.space_usage_layout, this, false);

        TextView labelView = rootView.findViewById(R.id.text_title);
        labelView.setText(label);
        progressBar = rootView.findViewById(R.id.progressbar);
        usageText = rootView.findViewById(R.id.text_progress);

        addView(rootView);

        // give the inner views unique ids
        progressBar.setId(View.generateViewId());
        usageText.setId(View.generateViewId());
    }

    private double getTotalSpaceAsGB() {

        double totalSpace = bytesToGigabytes(this.totalSpace);

        // Totals below 10 GB keep their fraction and larger ones are truncated, so 7.5 stays 7.5
        // and 31.7 becomes 31.
        if (totalSpace < 10) {
            return totalSpace;
        }

        return (int) totalSpace;
    }

    private void setProgress(int percent) {

        progressBar.setProgress(percent);

        // change color when progress changes threshold (90%)
        @DrawableRes
        int progressDrawable = percent < 90 ? R.drawable.progressbar_green : R.drawable.progressbar_red;

        // Below 90 the bar is green and from 90 up it is red; the drawable is replaced on every
        // call.
        this.progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), progressDrawable));
    }

    public void setTotalSpace(Long total) {
        this.totalSpace = total;
    }

    public void setUsedSpace(Long usedSpace) {

        // A null value leaves both the text and the bar unchanged.
        if (usedSpace == null) {
            return;
        }
        else if (this.totalSpace == null) {
            // when total is null, only usage is displayed
            DecimalFormat format = new DecimalFormat("#.#");

            double sizeAsGB = bytesToGigabytes(usedSpace);
            usageText.setText(String.format(getContext().getString(R.string.format_total_space_size),
                    format.format(sizeAsGB)));

            setProgress(0);
        }
        else {
            int usedPercent;

            if (totalSpace == 0) {
                // avoid division by 0
                usedPercent = 100;
            }
            else {
                // Truncated toward zero: 45 GB used of 50 GB gives 90, which turns the bar red.
                usedPercent = (int) (usedSpace / (double) this.totalSpace * 100);
            }

            DecimalFormat format = new DecimalFormat("#.#");
            // The total goes through "#.#", so at most one fractional digit shows, using the
            // default locale's separator; the percent is the truncated integer.
            usageText.setText(String.format(getContext().getString(R.string.format_usage_percent_total_space_size),
                    usedPercent, format.format(getTotalSpaceAsGB())));

            setProgress(usedPercent);
        }
    }
}
