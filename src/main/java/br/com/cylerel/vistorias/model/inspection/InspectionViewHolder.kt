/*
 * Holds the views of one inspection list row, looked up once from the row layout, and binds date,
 * size, type and selection state onto them. Online state and the inspection uuid are kept as tags
 * on the root view. updateBackground reads the online tag back, so setOnline must run before any
 * unselected background update, setChecked(false) included.
 */
package br.com.cylerel.vistorias.model.inspection

import android.text.format.DateFormat
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.Inspection
import java.util.Date
import app.list.ListItemHolder

class InspectionViewHolder(thisView: View) : ListItemHolder {

    private val rootView: View = thisView
    val titleView: TextView
    private val dateView: TextView
    private val sizeView: TextView
    private val typeView: TextView
    private val detailsView: TextView
    private val iconView: ImageView
    private val backgroundView: View
    private val checkBox: CheckBox
    private val statusIcon: ImageView

    private var listener: InspectionRowHolder? = null

    /**
     * Each of these ids must exist in the row layout passed in, since every view property is
     * non-null.
     */
    init {
        backgroundView = rootView.findViewById(R.id.content_view)
        checkBox = rootView.findViewById(R.id.item_check)
        iconView = rootView.findViewById(R.id.icon)
        statusIcon = rootView.findViewById(R.id.status_icon)
        titleView = rootView.findViewById(R.id.title)
        dateView = rootView.findViewById(R.id.date)
        sizeView = rootView.findViewById(R.id.size)
        typeView = rootView.findViewById(R.id.type)
        detailsView = rootView.findViewById(R.id.details_detail)
    }

    fun setStatusIconVisible(isVisible: Boolean) {
        statusIcon.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setCheckable(checkable: Boolean) {
        checkBox.visibility = if (checkable) View.VISIBLE else View.GONE
    }

    /**
     * Keeps the background in step with the checkbox; unchecking goes through the online-tag path
     * of updateBackground.
     */
    fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
        updateBackground(checked)
    }

    /**
     * The date is formatted day/month/year and a null date clears the text. The size view is
     * hidden when size is null. The details view shows only when both are present, so a date with
     * a null size hides both size and details.
     */
    fun bindDateAndSize(displayDate: Date?, inspectionSizeToShow: String?) {
        val date = if (displayDate != null) DateFormat.format("dd/MM/yyyy", displayDate).toString() else null
        dateView.text = date
        sizeView.text = inspectionSizeToShow
        sizeView.visibility = if (inspectionSizeToShow != null) View.VISIBLE else View.GONE
        detailsView.visibility = if (date != null && inspectionSizeToShow != null) View.VISIBLE else View.GONE
    }

    /**
     * Always makes the type view visible, showing the short label, which may come from a template,
     * and the type's icon.
     */
    fun bindType(inspectionType: InspectionType) {
        typeView.visibility = View.VISIBLE
        typeView.text = inspectionType.shortDescription
        iconView.setImageResource(inspectionType.icon)
    }

    /**
     * Stored as a Boolean tag so that updateBackground can read it later without a parameter.
     */
    fun setOnline(isOnline: Boolean) {
        rootView.setTag(R.id.tag_online, isOnline)
    }

    fun setListener(listener: InspectionRowHolder?) {
        this.listener = listener
    }

    /**
     * A selected row gets the red background. Otherwise rootView must already carry a
     * Boolean under tag_online, or the cast throws; online rows clear the background and offline
     * rows get the offline drawable.
     */
    fun updateBackground(isSelected: Boolean) {
        if (isSelected) {
            backgroundView.setBackgroundResource(R.color.ic_red_bg)
        } else {
            val isOnline = rootView.getTag(R.id.tag_online) as Boolean
            if (isOnline) {
                backgroundView.setBackgroundResource(0)
            } else {
                backgroundView.setBackgroundResource(br.com.cylerel.vistorias.R.drawable.ic_offline_bg)
            }

        }
    }

    fun bindInspection(inspection: Inspection) {
        // Only the uuid is recorded, as a root tag; no inspection field is written to the views
        // here.
        rootView.setTag(R.id.tag_inspection_uuid, inspection.uuid)
    }

}
