/*
 * Binds one Device to a list row: createHolder looks up the row's views once, and bindItem fills
 * them on every bind. The name becomes a fixed string for the current device, and the status icon
 * gets a badge when the device matches the selected one. The secondary line shows the inactive
 * date, else the pending count, else nothing.
 */
package br.com.cylerel.vistorias.model;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.list.ItemPosition;
import app.list.ListItem;
import app.list.ListItemHolder;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.dialog.ListDeviceHandler;

/**
 * List row for one Device; the row text and badge depend on the selected device, so rows must be
 * rebound when the selection changes.
 */
public class InspectionListItem extends ListItem
{
    /**
     * Reassigned in bindItem too, so it holds the last holder that was bound.
     */
    private InspectionListItemViewHolder mViewHolder;
    private Device mInspection;

    public InspectionListItem(Device demand)
    {
        super();
        this.mInspection = demand;
    }

    @Override
    public ListItemHolder createHolder(View view)
    {
        mViewHolder = new InspectionListItemViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void bindItem(Context context, ListItemHolder holder, ItemPosition position)
    {
        boolean highlighted;
        mViewHolder = (InspectionListItemViewHolder) holder;

        String diagramName = mInspection.isCurrentDevice(context) ?
                context.getString(R.string.listdevice_current_device_item) : mInspection.getName();

        mViewHolder.nameText.setText(diagramName);

        //Highlight the current selected item in the list
        Device selectedDevice = ListDeviceHandler.getSelectedDevice(context);
        // Matched by UUID, not by reference, so a different Device instance with the same UUID is
        // still highlighted; with no selection nothing is.
        if(selectedDevice != null && selectedDevice.getUuid().equals(mInspection.getUuid())) {
            highlighted = true;
        } else {
            highlighted = false;
        }

        mViewHolder.setHighlighted(highlighted);

        // An inactive date wins over the pending count, so an inactive device never shows its
        // count.
        if(mInspection.getInactiveDate() != null) {
            String dateStr = DateFormat.format("dd/MM/yyyy", mInspection.getInactiveDate()).toString();
            String label = context.getString(R.string.listdevice_inactive_label_labelonly, dateStr);
            mViewHolder.dateText.setText(label);
            mViewHolder.dateText.setVisibility(View.VISIBLE);
        }
        else {
            if(mInspection.getPendingInspections() != null) {
                String label;
                int pendings = mInspection.getPendingInspections();
                // Zero has its own string instead of going through the plural. For other counts
                // pendings is passed twice, once to pick the plural form and once as the format
                // argument, so 3 gives the plural text formatted with 3.
                if(pendings == 0) {
                    label = context.getString(R.string.listdevice_pending_label_zero_labelonly);
                } else {
                    label = context.getResources()
                            .getQuantityString(R.plurals.listdevice_pending_label_labelonly, pendings, pendings);
                }
                mViewHolder.dateText.setText(label);
                mViewHolder.dateText.setVisibility(View.VISIBLE);
            } else {
                // Hidden explicitly because rows are reused: a view last bound to a device with a
                // label would otherwise keep that label.
                mViewHolder.dateText.setVisibility(View.GONE);
            }
        }
    }

    public Device getInspection() {
        return mInspection;
    }

    public static class InspectionListItemViewHolder implements ListItemHolder
    {
        TextView nameText;
        ImageView statusIcon;
        TextView dateText;

        View itemView;
        Object parent;

        public InspectionListItemViewHolder(View view)
        {
            this.itemView = view;
            this.parent = view.getParent();
            this.nameText = (TextView)view.findViewById(R.id.tvListDeviceName);
            this.dateText = (TextView) view.findViewById(R.id.tvListDeviceDateOrInspections);
            this.statusIcon = (ImageView) view.findViewById(R.id.imgListDeviceStatus);
        }

        public void setHighlighted(boolean highlighted) {
            if(highlighted) {
                statusIcon.setBackgroundResource(R.drawable.page_badge);
            } else {
                // A resource id of 0 removes the background, which clears a badge left from an
                // earlier bind.
                statusIcon.setBackgroundResource(0);
            }
        }
    }
}
