/*
 * Grid tile that works as the "add" entry rather than a selectable one. It is never selectable or
 * selected, and starting an animation does nothing. Its image is a plus icon on the current
 * inspection colour. bindView stores the holder and claims ownership of it, so invalidateView
 * refreshes views only while this item still owns the holder, and the stored enabled flag is
 * reapplied on each bind.
 */
package br.com.cylerel.vistorias.ui.inspectionable.add;

import android.content.Context;
import android.view.View;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences;

import app.list.ListItem;
import app.list.ListItemHolder;

public class AddItem extends InspectionableItem {

    public AddItem(){
    }

    @Override
    public int compareTo(ListItem item){
        // Compares equal to every item, so sorting gives it no particular place.
        return 0;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
        // Requires bindView to have set holder first, since the container is reached without a
        // null check.
        holder.container.setEnabled(enabled);
    }

    @Override
    void startAnimation(){
    }

    @Override
    void stopAnimation(){
        if(holder != null && holder.container != null) {
            holder.container.clearAnimation();
            // Unlike SelectableItem, which switches to LAYER_TYPE_NONE when it stops, this tile
            // goes to a software layer.
            holder.container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    boolean isSelectable() {
        return false;
    }

    @Override
    boolean isSelected() { return false; }

    @Override
    void setSelected(boolean selected) {}

    @Override
    public ListItemHolder createHolder(final View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindView(Context context, Object holder, boolean selecting, boolean done){
        this.holder = (ItemViewHolder)holder;
        this.holder.setOwner(this);

        this.holder.imageView.setImageResource(R.drawable.ic_action_content_add);
        this.holder.imageView.setBackgroundColor(InspectionPreferences.getCurrentColor(context));
        this.holder.titleView.setText(null);
        this.holder.titleView.setVisibility(View.VISIBLE);
        this.holder.editText.setVisibility(View.INVISIBLE);

        stopAnimation();
        // "0" makes setBadgeText hide the badge.
        this.holder.setBadgeText("0");
        // Clears any selection overlay left on a recycled holder by a previously bound item.
        this.holder.container.setForeground(null);

        // Reapplies the stored enabled state, because the recycled container may hold another
        // item's state.
        setEnabled(enabled);
    }

    @Override
    public void onRemove(Context context){
    }

    @Override
    void invalidateView(){
        if(holder != null && holder.isOwnedBy(this)){
            holder.invalidateViews();
        }
    }

    private ItemViewHolder holder;
    private boolean enabled = true;
}
