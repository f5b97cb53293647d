/*
 * Shows an agenda in a RecyclerView built from three kinds of ListRow: date-range headers, per-day
 * groups of events, and unavailability rows. getItemViewType turns each row class into a number,
 * onCreateViewHolder turns that number into a layout and holder, and each holder casts the row
 * back to the class it expects, so the two mappings must stay in step. Taps on cards and
 * unavailability rows go out through the constructor callbacks. The row list belongs to the caller
 * and is replaced in place by updateItems, while getDateAt and findPositionForDate read row dates
 * from it by position.
 */
package app.inspection.list2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.binding.DetailCardBinding
import app.binding.FrameTextBinding
import app.binding.NestedContainerBinding
import app.binding.TextGridBinding
import app.event.Unavailability
import androidx.core.content.ContextCompat as ContextColors
import extensions.gone
import extensions.show
import app.widget.DateRangeRow
import app.widget.ItemRow
import app.widget.ItemsDay
import app.widget.ListRow
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.inspection.InspectionListItem
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.ui.extras.InspectionStatusController
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * _items is held by reference and is cleared and refilled by updateItems, so any other holder of
 * the same list sees those changes.
 */
class AgendaAdapter(
    private val _items: MutableList<ListRow>,
    private val showChatForInspection: (InspectionListItem) -> Unit,
    private val showInspection: (InspectionListItem) -> Unit,
    private val editUnavailability: (Unavailability) -> Unit,
) : RecyclerView.Adapter<AgendaAdapter.BaseViewHolder>() {

    companion object {
        const val GONE = View.GONE
    }

    /**
     * Binds a DateRangeRow, used for view type 0, as one label holding its formatted range.
     */
    inner class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val binding = FrameTextBinding.bind(itemView)

        override fun bind(item: ListRow) {
            val header = item as DateRangeRow

            binding.label.text = header.formatDateRange(itemView.context)
        }
    }

    inner class EventViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val binding = NestedContainerBinding.bind(itemView)

        /**
         * Fills the header with the day of month and weekday name, then adds one DetailCardBinding
         * card for each item that has an event. Items without an event add nothing.
         */
        override fun bind(item: ListRow) {
            val itemsDay = item as ItemsDay

            binding.header.apply {
                titleText.text = itemsDay.formatDayOfMonth()
                subtitleText.text = itemsDay.getWeekdayName(itemView.context)
            }
            binding.contentLayout.apply {
                // Holders are recycled, so cards from the day bound earlier must be removed before
                // new ones are added, or they would pile up. Because each card is freshly inflated
                // below, no card keeps settings from an earlier binding.
                removeAllViews()
            }
            itemsDay.items.forEach { item ->
                item.event?.also { event ->
                    val card = DetailCardBinding.inflate(LayoutInflater.from(itemView.context), binding.contentLayout, true)
                    event.order?.also { order ->
                        card.iconFive.setImageResource(InspectionType.findByType(order.type).icon)
                        card.textSix.text = order.identifier
                        card.textFive.text = order.code
                        card.titleText.text = order.neighborhood
                        // credits is stored in hundredths, so 1250 becomes 12.5 before it is
                        // formatted with credits_format.
                        val credits = order.credits.toDouble() / 100.0
                        card.textThree.text = itemView.context.getString(R.string.credits_format, credits)
                        // Flextime events show an accent-coloured approximate-time label instead
                        // of start and end times.
                        if (event.flextime == true) {
                            card.textFour.setTextColor(ContextColors.getColor(itemView.context, R.color.colorAccent))
                            card.textFour.text = itemView.context.getString(R.string.approximate_time)
                        } else {
                            card.textFour.text = itemView.context.getString(R.string.times_format, event.startTime, event.endTime)
                        }
                    }
                    // A remote inspection takes precedence: it wires chat to iconOne, its status
                    // to iconTwo and opening to iconThree. Only when it is null is iconTwo hidden
                    // and the local inspection tried, with the same chat and open actions. If
                    // neither exists, both action icons are hidden.
                    item.onlineInspectionListItem?.also { remoteInspection ->
                        card.iconOne.show()
                        card.iconOne.setOnClickListener {
                            showChatForInspection(remoteInspection)
                        }
                        InspectionStatusController(card.iconTwo).bind(remoteInspection)
                        card.iconThree.show()
                        card.iconThree.setOnClickListener {
                            showInspection(remoteInspection)
                        }
                    } ?: run {
                        card.iconTwo.gone()
                        item.localInspectionListItem?.also { localInspection ->
                            card.iconOne.show()
                            card.iconOne.setOnClickListener {
                                showChatForInspection(localInspection)
                            }
                            card.iconThree.show()
                            card.iconThree.setOnClickListener {
                                showInspection(localInspection)
                            }
                        } ?: run {
                            card.iconThree.gone()
                            card.iconOne.gone()
                        }
                    }
                    // iconFour appears only for flextime events and explains the flexible time in
                    // a short toast when tapped.
                    if (event.flextime == true) {
                        card.iconFour.show()
                        card.iconFour.setOnClickListener {
                            Toast.makeText(itemView.context, R.string.flextime_message, Toast.LENGTH_SHORT).show()
                        }
                    }
                    // A non-blank area from the order wins. A blank or missing one falls back to
                    // the local inspection's area.
                    val area = event.order?.area
                        ?.takeIf {
                            it.isNotBlank()
                        } ?: item.localInspectionListItem?.area
                    // Commas become dots so decimal-comma text parses, for example "72,5" gives
                    // 72.5. Null or unparsable text hides the subtitle instead of showing a wrong
                    // value.
                    val areaValue = area
                        ?.replace(',', '.')
                        ?.toDoubleOrNull()
                    areaValue?.also {
                        card.subtitleText.text = itemView.context.getString(R.string.area_format, it.toFloat())
                        card.subtitleText.show()
                    } ?: run {
                        card.subtitleText.gone()
                    }
                }
            }
        }
    }

    inner class UnavailabilityViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val binding = TextGridBinding.bind(itemView)

        /**
         * Binds an ItemRow whose item carries an Unavailability. The action icon hands it to
         * editUnavailability for editing.
         */
        override fun bind(item: ListRow) {
            val row = item as ItemRow
            row.item.unavailability?.also { unavailability ->
                binding.actionIcon.setOnClickListener {
                    editUnavailability(unavailability)
                }
                // Both date texts are cleared first, so a recycled row whose new unavailability
                // lacks a start or end does not keep the previous row's date.
                binding.statusText.text = ""
                binding.subtitleText.text = ""
                unavailability.start?.also {
                    binding.statusText.text = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(it.time)
                }
                unavailability.end?.also {
                    binding.subtitleText.text = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(it.time)
                }
                unavailability.note?.also {
                    binding.detailText.text = it
                    binding.detailText.show()
                } ?: run {
                    binding.detailText.gone()
                }
            }
        }
    }

    /**
     * Common base so that onBindViewHolder can bind every row type through one call. Each subclass
     * casts the row to its own class.
     */
    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(item: ListRow)
    }

    override fun getItemCount(): Int {
        return _items.size
    }

    /**
     * The numbers must match onCreateViewHolder: 0 is a header, 1 is an unavailability and 2 is a
     * day of events. Any row that is neither a DateRangeRow nor an ItemRow gets 2 and is bound as
     * an ItemsDay, so each such row must be an ItemsDay.
     */
    override fun getItemViewType(position: Int): Int {
        return when (_items[position]) {
            is DateRangeRow -> 0
            is ItemRow -> 1
            else -> 2
        }
    }

    fun getDateAt(position: Int): Date {
        return _items[position].getDate()
    }

    // Returns the last position whose date is not after the given date.
    fun findPositionForDate(date: Calendar): Int {
        // This linear scan assumes rows are sorted by ascending date. For row dates 1, 5 and 9 and
        // a target of 6, position 1 passes and position 2 stops the scan, so the result is 1. A
        // target before the first row's date, or an empty list, gives 0.
        var i = 0
        while (i + 1 < _items.size) {
            if (_items[i + 1].getDate().time > date.timeInMillis) {
                break
            }
            i += 1
        }
        return i
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(_items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            1 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.text_grid, parent, false)
                UnavailabilityViewHolder(itemView)
            }
            2 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.nested_container, parent, false)
                EventViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.frame_text, parent, false)
                HeaderViewHolder(itemView)
            }
        }
    }

    /**
     * Replaces the rows in place and redraws the whole list. There is no diffing, so every visible
     * row is rebound.
     */
    fun updateItems(items: List<ListRow>) {
        _items.clear()
        _items.addAll(items)
        notifyDataSetChanged()
    }
}
