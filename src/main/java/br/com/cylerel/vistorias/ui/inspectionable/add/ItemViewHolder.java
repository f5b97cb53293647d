/*
 * Holds the views of one grid tile and records which item last bound it. Items check isOwnedBy
 * before touching views, so a recycled holder now bound to another item is left alone.
 */
package br.com.cylerel.vistorias.ui.inspectionable.add;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cylerel.vistorias.R;

import app.list.ListItemHolder;

public class ItemViewHolder implements ListItemHolder {
    public ItemViewHolder(View view) {
        this.container = view.findViewById(R.id.item_container_layout);
        this.titleView = view.findViewById(R.id.grid_item_label);
        this.editText = view.findViewById(R.id.grid_item_edit);
        this.imageView = view.findViewById(R.id.grid_item_image);
        this.badgeView = view.findViewById(R.id.Badge);
    }

    public void invalidateViews(){
        container.invalidate();
        titleView.invalidate();
        editText.invalidate();
        imageView.invalidate();
        badgeView.invalidate();
    }

    public boolean isOwnedBy(Object owner){
        // Compares by identity, not equals.
        return this.owner == owner;
    }

    public void setBadgeText(String text){
        this.badgeView.setText(text);
        // Hides the badge for null, empty or non-positive text: "3" shows it and "0" hides it.
        // Text that is not a number makes parseInt throw a NumberFormatException.
        if (text == null || text.isEmpty() || (Integer.parseInt(text) <= 0)) {
            this.badgeView.setVisibility(View.GONE);
        } else {
            this.badgeView.setVisibility(View.VISIBLE);
        }
    }

    public void setOwner(Object owner){
        this.owner = owner;
    }

    public FrameLayout container;
    public EditText editText;
    public ImageView imageView;
    public TextView titleView;
    /**
     * Set by SelectableItem.bindView and used there to load the selection drawable.
     */
    public Context context;
    private TextView badgeView;
    private Object owner;
}
