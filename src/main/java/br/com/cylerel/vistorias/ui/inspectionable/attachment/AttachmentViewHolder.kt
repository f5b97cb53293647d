/*
 * Shows one Attachment as a list row with its label, date and file size, and passes taps and long
 * presses on the whole row to an optional listener. The click handlers are set once, at
 * construction, and read the position field. So bind must run before a tap reports a real adapter
 * index.
 */
package br.com.cylerel.vistorias.ui.inspectionable.attachment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import device.DeviceUtils
import app.inspection.Attachment
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    interface AttachmentActionListener {
        fun onClick(position: Int)
        fun onLongClick(position: Int): Boolean
    }

    private var listener: AttachmentActionListener? = null

    private val nameView: TextView = itemView.findViewById(R.id.attachment_item_name)
    private val dateView: TextView = itemView.findViewById(R.id.attachment_item_datetime)
    private val sizeView: TextView = itemView.findViewById(R.id.attachment_item_size)

    /**
     * Stays -1 until bind runs, so a tap before binding reports -1.
     */
    private var position: Int = -1

    init {
        itemView.setOnClickListener {
            listener?.onClick(position)
        }
        itemView.setOnLongClickListener {
            // With no listener, false is returned and the long press is not consumed.
            listener?.onLongClick(position) ?: false
        }
    }

    fun bind(attachment: Attachment, position: Int) {
        this.position = position

        nameView.text = attachment.label
        // Phones, or a view with no context, show date and time; tablets show only the date.
        val dateFormat: DateFormat = if (itemView.context == null || !DeviceUtils.isTablet(itemView.context)) {
            SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US)
        } else {
            SimpleDateFormat("dd/MM/yyyy", Locale.US)
        }
        // The attachment's date must be non-null or this throws.
        dateView.text = dateFormat.format(attachment.date!!)

        // Cleared first because rows are recycled, so a row with no file would otherwise keep the
        // previous row's size.
        sizeView.text = ""
        attachment.file?.let {
            // For example, 1,572,864 bytes / 1024 / 1024 = 1.5, shown as "1.50 MB".
            val sizeInMb: Double = it.length() / 1024.0 / 1024.0
            val decimalFormat: NumberFormat = DecimalFormat("0.00")
            sizeView.text = decimalFormat.format(sizeInMb) + " MB"
        }
    }

    fun setListener(listener: AttachmentActionListener?) {
        this.listener = listener
    }
}
