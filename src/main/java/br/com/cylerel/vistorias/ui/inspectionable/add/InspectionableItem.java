/*
 * Abstract grid item contract the adapter uses in editing mode, covering animation, redraw,
 * selection state and a removal callback.
 */
package br.com.cylerel.vistorias.ui.inspectionable.add;

import android.content.Context;

import app.list.ListItem;

public abstract class InspectionableItem extends ListItem {

    abstract void startAnimation();

    abstract void stopAnimation();

    abstract void invalidateView();

    abstract boolean isSelectable();

    abstract boolean isSelected();

    abstract void setSelected(boolean selected);

    abstract public void onRemove(Context context);

}
