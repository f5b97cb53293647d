/*
 * Base grid tile for items that can be selected and made to wiggle in editing mode; subclasses
 * supply the label. The item keeps its own state in wiggling, selected and number, and bindView
 * copies that state onto whichever holder it receives and claims it. Later calls to
 * startAnimation, stopAnimation, setSelected and setNumber update the views only while this item
 * still owns the holder. Changes made while another item holds the view are applied on the next
 * bind.
 */
package br.com.cylerel.vistorias.ui.inspectionable.add;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AnimationSet;

import animation.PrimaryWiggleAnimation;
import animation.SecondaryWiggleAnimation;

import br.com.cylerel.vistorias.R;

import app.list.ListItemHolder;

public abstract class SelectableItem extends InspectionableItem {

    public SelectableItem(){
    }

    @Override
    public ListItemHolder createHolder(final View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindView(Context context, Object holder, boolean selecting, boolean done) {
        this.holder = (ItemViewHolder)holder;
        // The context is kept on the holder because setSelected needs it to load the drawable
        // outside of binding.
        this.holder.context = context;
        this.holder.setOwner(this);

        // Posted to run after the current layout pass; it reads selected at run time, not at bind
        // time.
        this.holder.container.post(() -> this.applySelectedForeground());

        if (wiggling) {
            startAnimation();
        } else {
            stopAnimation();
        }

        if (selected) {
            // The rounded overlay marks a selected tile, and a transparent drawable replaces any
            // overlay left by a previous owner.
            this.holder.container.setForeground(ContextCompat.getDrawable(this.holder.context, R.drawable.view_foreground_rounded));
        } else {
            this.holder.container.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        this.holder.titleView.setText(this.getLabel());
        this.holder.titleView.setVisibility(View.VISIBLE);
        this.holder.editText.setVisibility(View.INVISIBLE);

        this.holder.imageView.setImageDrawable(null);
        this.holder.imageView.setBackgroundColor(Color.TRANSPARENT);

        // A number of 0, the default, hides the badge through setBadgeText.
        this.holder.setBadgeText(Integer.toString(number));
    }

    @Override
    void startAnimation() {
        // The flag is set even without an owned holder, so the next bindView starts the wiggle.
        wiggling = true;
        if (holder != null && holder.isOwnedBy(this)) {
            // The false argument gives each wiggle animation its own interpolator instead of a
            // shared one.
            final AnimationSet animations = new AnimationSet(false);
            animations.addAnimation(new PrimaryWiggleAnimation());
            animations.addAnimation(new SecondaryWiggleAnimation());
            holder.container.startAnimation(animations);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Uses a software layer with an anti-aliased paint while wiggling; stopAnimation
            // returns it to LAYER_TYPE_NONE.
            holder.container.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }
    }

    @Override
    void stopAnimation() {
        wiggling = false;
        if (holder != null && holder.isOwnedBy(this)) {
            holder.container.clearAnimation();
            holder.container.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    @Override
    void invalidateView(){
        // Unlike the other updates, this redraws the holder without checking ownership.
        if(holder != null){
            holder.invalidateViews();
        }
    }


    @Override
    boolean isSelectable() {
        return true;
    }

    @Override
    boolean isSelected() {
        return selected;
    }

    @Override
    void setSelected(boolean selected) {
        // The flag is stored first, so a holder that is not owned still shows the right state at
        // the next bind.
        this.selected = selected;
        if(holder != null && holder.isOwnedBy(this)){
            if (selected) {
                this.holder.container.setForeground(ContextCompat.getDrawable(this.holder.context, R.drawable.view_foreground_rounded));
            } else {
                this.holder.container.setForeground(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }


    private void applySelectedForeground() {
        this.holder.container.setSelected(this.selected);
    }

    public Integer getNumber() {
        return this.number;
    }

    public void setNumber(Integer number) {
        this.number = number;
        if(holder != null && holder.isOwnedBy(this)) {
            // Updates the badge right away when owned, so 5 shows "5" and 0 hides it.
            holder.setBadgeText(Integer.toString(number));
        }
    }

    public abstract String getLabel();

    /**
     * Public and boxed, and read directly by bindView when it sets the badge.
     */
    public Integer number = 0;
    protected boolean wiggling = false;
    protected boolean selected = false;
    private ItemViewHolder holder;
}
