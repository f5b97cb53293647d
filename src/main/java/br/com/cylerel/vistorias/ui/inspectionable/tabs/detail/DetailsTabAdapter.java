/*
 * Adapts a list of Detail items to InspectionItemViewHolder rows and tracks a selection mode with
 * a set of selected detail ids. Row taps and long presses arrive through itemListener: in
 * selection mode a tap toggles the row's id, otherwise it opens the detail through actionListener;
 * a long press outside selection mode reports the detail and adds its id. The end of a row's
 * slide-out animation reaches onSwipe, which passes the detail to clickListener. Every change
 * redraws all rows through notifyDataSetChanged.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import br.com.cylerel.vistorias.R;

import app.inspection.Detail;

class DetailsTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final InspectionItemViewHolder.ViewHolderActionListener itemListener = new InspectionItemViewHolder.ViewHolderActionListener() {
        @Override
        public void onItemClick(int position) {
            // The size check skips positions past the end, as when a row's stored position is
            // stale after the list shrank.
            if (actionListener != null && position < DetailsTabAdapter.this.items.size()) {
                if (DetailsTabAdapter.this.selectionMode) {
                    Detail detail = DetailsTabAdapter.this.items.get(position);

                    if (DetailsTabAdapter.this.selectedIds.contains(detail.getId())) {
                        DetailsTabAdapter.this.selectedIds.remove(detail.getId());
                    } else {
                        DetailsTabAdapter.this.selectedIds.add(detail.getId());
                    }

                    DetailsTabAdapter.this.notifyDataSetChanged();
                } else {
                    actionListener.onItemOpen(DetailsTabAdapter.this.items.get(position));
                }
            }
        }

        @Override
        public boolean onItemLongClick(int position) {
            if (!selectionMode && actionListener != null) {
                Detail detail = DetailsTabAdapter.this.items.get(position);
                actionListener.onItemLongPress(DetailsTabAdapter.this.items.get(position));
                // Returning true consumes the long press so no click follows; false lets the view
                // handle it normally.
                selectedIds.add(detail.getId());
                return true;
            } else {
                return false;
            }
        }
    };

    private final List<Detail> items = new ArrayList<>();
    private ItemActionListener actionListener;
    private ItemClickCallback clickListener;
    private InspectionItemViewHolder.SwipeEndListener swipeListener = this::onSwipe;
    private boolean selectionMode = false;
    /**
     * Ids, not positions, are kept, so a selection stays on the same details when setItems
     * reorders rows.
     */
    private Set<Long> selectedIds = new HashSet<>();
    private boolean checkboxVisible = false;

    interface ItemClickCallback {
        void onItemClick(Detail detail);
    }

    interface ItemActionListener {
        void onItemOpen(Detail detail);
        boolean onItemLongPress(Detail detail);
    }

    private void onSwipe(int position) {
        if (swipeListener != null && position < items.size()) {
            clickListener.onItemClick(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    public void clearSelection() {
        // Replaces the set instead of clearing it, so a set earlier returned by getSelectedIds
        // keeps its ids.
        selectedIds = new HashSet<>();
        notifyDataSetChanged();
    }

    public Set<Long> getSelectedIds() {
        // Returns the live set, not a copy: later toggles show in it until clearSelection or
        // setSelectionMode swaps in a new one.
        return selectedIds;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Detail detail = items.get(position);
        InspectionItemViewHolder viewHolder = (InspectionItemViewHolder) holder;

        // The row's action button is offered only when checkboxes are enabled and selection mode
        // is off.
        viewHolder.bind(detail, checkboxVisible && !selectionMode, position);

        // In selection mode the checkbox replaces the messages view and is checked from
        // selectedIds, since recycled holders carry old state.
        if (selectionMode) {
            boolean isSelected = selectedIds.contains(detail.getId());
            viewHolder.checkBox.setChecked(isSelected);

            viewHolder.messagesView.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.messagesView.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.item_inspection_details, parent, false);

        InspectionItemViewHolder holder = new InspectionItemViewHolder(root);
        holder.setListener(itemListener);
        // Every holder shares the adapter's two listeners; the holder reports its bound position
        // back through them.
        holder.setSwipeListener(swipeListener);

        return holder;
    }

    public void selectAll() {
        for (Detail detail :  items) {
            selectedIds.add(detail.getId());
        }

        notifyDataSetChanged();
    }

    public void setItems(List<Detail> items) {
        this.items.clear();
        // Copies the given items into the adapter's own list, so later changes to the caller's
        // list are not seen until setItems runs again.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setCheckboxVisible(boolean visible) {
        this.checkboxVisible = visible;
        notifyDataSetChanged();
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setClickListener(ItemClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectionMode(boolean selectionMode) {
        // Each call, entering or leaving, starts with an empty selection.
        this.selectedIds = new HashSet<>();
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }
}
