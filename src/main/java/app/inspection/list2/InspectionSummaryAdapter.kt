/*
 * Shows a summary row for each remote or local inspection, with a title, a type icon, a date and a
 * size text. setInspections replaces the list and redraws it. onBindViewHolder picks the fields
 * according to the item's class and hands the date and size strings to the holder, which decides
 * what is visible, while an InspectionRowHolder applies its own styling from the item. formatSize
 * turns a count into a 1024-based unit string.
 */
package app.inspection.list2

import android.content.Context
import android.graphics.Color
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.inspection.InspectionListItem
import br.com.cylerel.vistorias.model.inspection.InspectionRowHolder
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

class InspectionSummaryAdapter : RecyclerView.Adapter<InspectionSummaryAdapter.SummaryViewHolder>() {

    private var inspections = mutableListOf<InspectionListItem>()

    /**
     * Every view lookup is nullable, so a layout lacking one of these ids still binds the others.
     */
    class SummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView? = itemView.findViewById(R.id.icon)

        val titleView: TextView? = itemView.findViewById(R.id.title)
        private val dateView: TextView? = itemView.findViewById(R.id.tv_date)
        private val containerView: TextView? = itemView.findViewById(R.id.tv_container)
        private val sizeView: TextView? = itemView.findViewById(R.id.tv_size)

        // tinter is built once per holder with black icons and is rebound to each item.
        val tinter = InspectionRowHolder(itemView).apply {
            setIconColor(Color.BLACK)
        }

        // The size text shows only when a size is given. The container shows only when both date
        // and size are present, so a size without a date stays visible while the container is
        // hidden.
        fun bindDateAndSize(dateFormatted: String?, sizeFormatted: String?) {
            dateView?.text = dateFormatted
            sizeView?.text = sizeFormatted
            sizeView?.isVisible = sizeFormatted != null
            containerView?.isVisible = dateFormatted != null && sizeFormatted != null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.summary_list_item, parent, false)
        return SummaryViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return inspections.size
    }

    override fun onBindViewHolder(holder: SummaryViewHolder, position: Int) {
        // getOrNull leaves the holder unchanged for a position outside the list. Items of any
        // other class are skipped as well.
        inspections.getOrNull(position)?.also { item ->
            when (item) {
                is RemoteInspectionListItem -> {
                    holder.titleView?.setText(item.templateId)
                    holder.icon?.setImageResource(item.inspectionType!!.icon)

                    val displayDate = item.displayDate
                        ?.let { DateFormat.format("dd/MM/yyyy", it).toString() }

                    // The item's timestamp, or 0 when it is null, is what formatSize receives. A
                    // value of 0 shows the file_is_empty text.
                    val displaySize = formatSize(holder.itemView.context, item.timestamp ?: 0L)

                    holder.bindDateAndSize(displayDate, displaySize)
                    holder.tinter.bind(item)
                }
                is LocalInspectionListItem -> {
                    holder.titleView?.setText(item.name)
                    holder.icon?.setImageResource(item.type!!.icon)

                    val displayDate = item.displayDate
                        ?.let { DateFormat.format("dd/MM/yyyy", it).toString() }

                    // A local item shows a size only when status is 1 and subtitle differs from
                    // this fixed string. Otherwise null hides the size and its container.
                    val displaySize = if (item.status == 1 && item.subtitle != "3E0E48E6-7ECC-4BDB-9DDA-4E06D2D665B5") {
                        formatSize(holder.itemView.context, item.timestamp ?: 0L)
                    } else {
                        null
                    }

                    holder.bindDateAndSize(displayDate, displaySize)
                    holder.tinter.bind(item)
                }
                else -> Unit
            }
        }
    }

    fun setInspections(inspections: List<InspectionListItem>) {
        this.inspections.clear()
        this.inspections.addAll(inspections)
        notifyDataSetChanged()
    }

    // Formats a byte count using 1024-based unit prefixes.
    private fun formatSize(context: Context, size: Long): String {
        return if (size == 0L) {
            context.getString(R.string.file_is_empty)
        } else if (size < 1024) {
            "$size B"
        } else {
            // Counts whole 1024 steps: 1536 gives ln(1536)/ln(1024) ≈ 1.06, so index 1 and "1.5
            // kB". A Long never reaches index 7, so the index stays within the six prefix letters.
            // Negative sizes fall into the bytes branch above, and Locale.US keeps a dot as the
            // decimal separator.
            val suffixIndex = (ln(size.toDouble()) / ln(1024.0)).toInt()
            String.format(Locale.US, "%.1f %sB", size / 1024.0.pow(suffixIndex), "kMGTPE"[suffixIndex - 1])
        }
    }

}
