/*
 * Grid adapter over InspectionableItem objects, with an editing mode driven by a TopBarView.
 * startEditing creates an empty selection, pushes a top-bar navigation with handlers for remove,
 * select all, clear and done, and starts the animation on every item except AddItem. Each selected
 * item is both flagged and listed in selectedItems, and toggleSelection keeps the two in step.
 * finishEditing clears the flags, stops the animations, pops the top bar and sets selectedItems to
 * null. The selection methods therefore depend on startEditing having run since the last finish.
 */
package br.com.cylerel.vistorias.ui.inspectionable.add;

import android.content.Context;
import android.view.View;

import br.com.cylerel.vistorias.common.topbar.TopBarView;

import java.util.ArrayList;
import java.util.List;

import app.core.AppLogger;

import app.list.ItemListAdapter;
import app.list.ListItem;

public class InspectionableAdapter extends ItemListAdapter {
    public InspectionableAdapter(Context context, int viewType, TopBarView topBar) {
        // Starts with an empty list; setItems fills it later.
        super(context, new ArrayList<>(), viewType);
        this.topBar = topBar;
    }

    private void onRemoveClicked(View view){
        AppLogger.logDebug("NK", "AddInspectionable gridview remove " + this.selectedItems.size() + " items");
        if (this.selectedItems.isEmpty()){
            return;
        }
        // Each selected item gets its removal callback and a redraw before it leaves the backing
        // list.
        for (final InspectionableItem item : this.selectedItems) {
            item.onRemove(this.context);
            item.invalidateView();
            this.items.remove(item);
        }
        this.selectedItems.clear();
        // Redraws the remaining tiles, since a removed item's holder may be reused by another
        // item.
        for (final ListItem item : this.items) {
            final InspectionableItem iitem = (InspectionableItem) item;
            iitem.invalidateView();
        }

        // Sai do modo de edição
        if (!hasSelectableItems()) {
            finishEditing();
        }

        // Atualiza os itens
        this.notifyDataSetChanged();
    }

    private void onSelectAllClicked(View view){
        AppLogger.logDebug("NK", "AddInspectionable gridview select all");
        for (final ListItem item : this.items) {
            final InspectionableItem iitem = (InspectionableItem) item;
            // Skips the AddItem; the contains check stops duplicates when select-all is pressed
            // twice.
            if(iitem.isSelectable()) {
                iitem.setSelected(true);
                if (!selectedItems.contains(iitem)) {
                    selectedItems.add(iitem);
                }
            }
        }
    }

    private void onClearSelectionClicked(View view){
        AppLogger.logDebug("NK", "AddInspectionable gridview clear selection");
        for (final InspectionableItem item : this.selectedItems) {
            item.setSelected(false);
        }
        // Swaps in a new list instead of clearing; selection flags were reset above, but the
        // adapter is not notified.
        this.selectedItems = new ArrayList<>();
    }

    private void onDoneClicked(View view){
        finishEditing();
    }

    public boolean hasSelectableItems() {
        for (final ListItem item : this.items) {
            // Casts each entry, so every item in the list must be an InspectionableItem.
            if (((InspectionableItem)item).isSelectable()) {
                return true;
            }
        }
        return false;
    }

    public boolean isEditing() {
        return this.editing;
    }

    public void finishEditing() {
        AppLogger.logDebug("NK", "AddInspectionable gridview done editing");
        for (final ListItem item : this.items) {
            // AddItem tiles are skipped here and in startEditing, so only selectable tiles lose
            // their wiggle.
            if (item instanceof AddItem) {
                continue;
            }
            final InspectionableItem iitem = (InspectionableItem) item;
            iitem.setSelected(false);
            iitem.stopAnimation();
        }
        this.editing = false;
        // Pops the navigation pushed in startEditing, but only if the top bar has history to
        // return to.
        if(topBar.hasHistory()) {
            topBar.goBack();
        }
        updateTopBar();
        // The selection list exists only during editing; startEditing creates it again.
        this.selectedItems = null;
    }

    public void toggleSelection(InspectionableItem item) {
        // Keeps the item's flag and selectedItems in step, so the remove handler later acts on
        // exactly the flagged items.
        if (item.isSelected()) {
            item.setSelected(false);
            this.selectedItems.remove(item);
        } else {
            item.setSelected(true);
            this.selectedItems.add(item);
        }
    }

    public void setItems(final List<InspectionableItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void updateTopBar() {
        // The right button is enabled only when at least one selectable tile exists.
        this.topBar.setRightButtonEnabled(hasSelectableItems());
    }

    public void startEditing(int toolbarColor) {
        AppLogger.logDebug("NK", "AddInspectionable gridview entered editing mode");
        this.editing = true;

        this.selectedItems = new ArrayList<>();
        // The four lambdas route the top bar's remove, select-all, clear and done actions to the
        // private handlers above.
        topBar.pushNavigation(toolbarColor, view -> onRemoveClicked(view), view -> onSelectAllClicked(view), view -> onClearSelectionClicked(view), view -> onDoneClicked(view));
        for (final ListItem item : this.items) {
            if (item instanceof AddItem) {
                continue;
            }
            final InspectionableItem iitem = (InspectionableItem) item;
            iitem.startAnimation();
        }
    }

    private boolean editing = false;
    private ArrayList<InspectionableItem> selectedItems;
    private final TopBarView topBar;
}
