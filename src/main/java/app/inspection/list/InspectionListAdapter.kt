/*
 * Shows a RecyclerView list that mixes header rows with inspection rows and tracks which
 * inspection rows are selected. setItems replaces the whole list, then finds the previously
 * selected inspection again by its subtitle, so the highlight follows that inspection across
 * reloads. A single selection is kept as a position in selectedPosition. Multi-selection mode
 * keeps the selected subtitles in selectedIds, and a long click enters that mode when
 * isMultiSelectionEnabled allows it. onBindViewHolder sets the row background and checkbox from
 * both kinds of state and reports clicks to the InspectionItemListener.
 */
package app.inspection.list

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.formatting.ValueFormatter
import views.ViewVisibility
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.inspection.InspectionHeaderListItem
import br.com.cylerel.vistorias.model.inspection.InspectionListItem
import br.com.cylerel.vistorias.model.inspection.InspectionRowHolder
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem

/**
 * The multi-selection check is a lambda, so it is read again on every click and long click.
 */
class InspectionListAdapter(
    private val listener: InspectionItemListener,
    private val isMultiSelectionEnabled: () -> Boolean
) : RecyclerView.Adapter<InspectionListAdapter.InspectionViewHolder>() {

    /**
     * These values must stay in step with getItemViewType and onCreateViewHolder, which read them
     * the same way.
     */
    private val HEADER_TYPE = 0
    private val INSPECTION_ITEM_TYPE = 1

    // Itens a serem exibidos na listagem
    private val items = ArrayList<InspectionListItem>()

    // Posição do item atualmente selecionado
    private var selectedPosition = -1

    // IDs para seleção de itens
    private val selectedIds = HashMap<String, Boolean>()

    // Modo de seleção múltipla
    private var selectionMode = false

    // =========================================================================================

    override fun onBindViewHolder(holder: InspectionViewHolder, position: Int) {
        holder.bind(items[position])
        // Only inspection rows get selection handling; header rows just show their title.
        if (holder is OnlineItemViewHolder) {
            holder.checkBox.visibility =
                if (selectionMode) View.VISIBLE else View.GONE
            // Rows built by OnlineItemViewHolder always hold RemoteInspectionListItem, which is
            // what makes this cast hold.
            val item = items[position] as RemoteInspectionListItem
            holder.itemView.setOnClickListener { view ->
                run {
                    // In selection mode, a tap toggles the row just as a long click would;
                    // otherwise the row becomes the single highlighted row. onItemClick is
                    // reported in both cases.
                    if (selectionMode && isMultiSelectionEnabled.invoke()) {
                        toggleSelection(position, item.subtitle)
                        listener.onItemLongClick(item.subtitle, position)
                    } else {
                        // Only the old row is rebound, to clear its highlight; the tapped row is
                        // highlighted directly on its container rather than through a rebind.
                        val previousSelectedPosition = selectedPosition
                        // Desmarcar item anterior
                        if (previousSelectedPosition >= 0) {
                            notifyItemChanged(previousSelectedPosition)
                        }
                        selectedPosition = position
                        holder.container.setBackgroundResource(R.drawable.row_background_activated)
                    }
                    listener.onItemClick(item.subtitle, position)
                }
            }
            // When multi-selection is off, returning false leaves the long press unhandled and
            // nothing is toggled.
            holder.itemView.setOnLongClickListener {
                if (isMultiSelectionEnabled.invoke()) {
                    if (!selectionMode) {
                        setSelectionMode(true)
                        // setSelectionMode has already emptied selectedIds, so the toggle below
                        // makes this row the first selected one.
                        notifyDataSetChanged()
                    }
                    toggleSelection(position, item.subtitle)
                    listener.onItemLongClick(item.subtitle, position)
                    true
                } else {
                    false
                }
            }
            // A row is highlighted when it is the single selected row outside selection mode, or
            // when its subtitle is in selectedIds inside selection mode. Example: with
            // selectedPosition 3 and selection mode on, row 3 is highlighted only if its subtitle
            // was toggled on.
            if ((selectedPosition == position && !selectionMode) || (selectionMode && selectedIds[item.subtitle] == true)) {
                holder.container.setBackgroundResource(R.drawable.row_background_activated)
                holder.checkBox.isChecked = selectionMode
            } else {
                holder.container.setBackgroundResource(R.drawable.row_background)
                holder.checkBox.isChecked = false
            }
        }
    }

    /**
     * Removes the key instead of storing false, so getSelectedIds returns only subtitles that are
     * selected. It also moves selectedPosition to this row and rebinds only this row.
     */
    private fun toggleSelection(position: Int, id: String) {
        selectedPosition = position
        if (selectedIds[id] == true) {
            selectedIds.remove(id)
        } else {
            selectedIds[id] = true
        }
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // A header item gives the value 1 and any other item gives 0, and onCreateViewHolder
        // builds the inspection row for 0. So type 0 is the inspection row and type 1 is the
        // header.
        return if (items[position] is InspectionHeaderListItem) INSPECTION_ITEM_TYPE else HEADER_TYPE
    }

    // =========================================================================================

    fun clearSelection() {
        // selectedPosition is not changed, so after selection mode ends the last tapped or toggled
        // row shows highlighted again.
        selectedIds.clear()
        notifyDataSetChanged()
    }

    fun getItem(position: Int): InspectionListItem? {
        return items.getOrNull(position)
    }

    fun getSelectedIds(): List<String> {
        // Returns a new list, which does not change when the selection changes later.
        return selectedIds.keys.toList()
    }

    fun setSelectionMode(activated: Boolean) {
        // Setting the same mode again does nothing and keeps the current selection; any real
        // switch empties selectedIds.
        if (selectionMode != activated) {
            selectionMode = activated
            clearSelection()
        }
    }

    /**
     * Returns the position of the first remote item whose subtitle equals uuid, or -1 when none
     * matches.
     */
    fun selectItemById(uuid: String?): Int {
        var position = -1
        var itemPosition: Int = 0
        // Selecionar novo item
        for (item in items) {
            if (item is RemoteInspectionListItem && item.subtitle == uuid) {
                position = itemPosition
                break
            }
            itemPosition++
        }
        val lastSelected = selectedPosition
        // Atualizar item marcado caso seja diferente
        if (position != lastSelected) {
            // Desmarcar item anterior
            notifyItemChanged(lastSelected)

            // Example: the old selection is at 2 and uuid is found at 5. Row 2 is rebound without
            // the highlight, selectedPosition becomes 5, and row 5 is rebound highlighted. If uuid
            // is not found, the selection becomes -1.
            selectedPosition = position

            // Marcar novo item
            if (position >= 0) {
                notifyItemChanged(position)
            }
        }
        return position
    }

    fun setItems(items: ArrayList<InspectionListItem>) {
        // Salvar item selecionado
        val lastItem = this.items.getOrNull(selectedPosition)
        val selectedId = if (lastItem is RemoteInspectionListItem) {
            lastItem.subtitle
        } else {
            null
        }
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
        // selectItemById moves the highlight to wherever that subtitle now sits, or clears it to
        // -1 if the inspection is gone.
        if (selectedId != null) {
            // Selecionar item na nova lista
            selectItemById(selectedId)
        }
    }

    // =========================================================================================

    interface InspectionItemListener {
        /**
         * Both callbacks receive the row's subtitle as the id, together with its adapter position.
         */
        fun onItemClick(id: String, position: Int)
        fun onItemLongClick(id: String, position: Int): Boolean
    }

    abstract inner class InspectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: InspectionListItem)
    }

    inner class OnlineItemViewHolder(itemView: View) : InspectionViewHolder(itemView) {
        val container: View = itemView.findViewById(R.id.items_container)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)

        private val typeIcon: ImageView = itemView.findViewById(R.id.inspection_type_icon)
        private val warningIcon: ImageView = itemView.findViewById(R.id.warning_icon)

        private val dateView: TextView = itemView.findViewById(R.id.inspection_date)
        private val priceView: TextView = itemView.findViewById(R.id.inspection_price)
        private val typeView: TextView = itemView.findViewById(R.id.inspection_type_text)
        private val dateAndPriceView: TextView = itemView.findViewById(R.id.inspection_date_and_price)
        private val descriptionView: TextView = itemView.findViewById(R.id.inspection_description)
        /**
         * Set by onCreateViewHolder through setDetails; bind skips it while it is null.
         */
        private var details: InspectionRowHolder? = null

        override fun bind(item: InspectionListItem) {

            var remoteInspection = item as RemoteInspectionListItem
            details?.bind(inspection = remoteInspection)
            itemView.setTag(R.id.inspection_uuid, remoteInspection.subtitle)
            itemView.setTag(R.id.inspection_online, false)
            // The price is shown only when timestamp is above zero; a null timestamp counts as 0,
            // so the price is hidden.
            var price = if ((remoteInspection.timestamp ?: 0L) > 0L) ValueFormatter.format(value = remoteInspection.timestamp, context = itemView.context) else null
            var date = if (remoteInspection.displayDate != null) DateFormat.format("dd/MM/yyyy", remoteInspection.displayDate).toString() else null

            // Data
            if (date != null) {
                dateView.text = date
                ViewVisibility.show(dateView)
            } else {
                ViewVisibility.hide(dateView)
            }

            // Preço
            priceView.text = price
            priceView.visibility = if (price == null) View.GONE else View.VISIBLE

            // Data e preço
            dateAndPriceView.visibility = if (date == null || price == null) View.GONE else View.VISIBLE

            // Tipo
            typeView.visibility = View.VISIBLE
            // inspectionType is asserted non-null, so a remote item without a type throws during
            // bind.
            typeView.text = remoteInspection.inspectionType!!.shortDescription
            typeIcon.setImageResource(remoteInspection.inspectionType!!.icon)

            warningIcon.visibility = if (remoteInspection.pending) View.VISIBLE else View.GONE

            // Descrição
            descriptionView.text = if (remoteInspection.templateId.isNullOrEmpty()) {
                itemView.context.getString(R.string.not_specified)
            } else {
                remoteInspection.templateId
            }
        }

        fun setDetails(details: InspectionRowHolder?) {
            this.details = details
        }
    }

    inner class TextItemViewHolder(itemView: View) : InspectionViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.text_item)
        override fun bind(item: InspectionListItem) {
            val message = item as InspectionHeaderListItem
            textView.text = message.title
        }
    }

    // =========================================================================================

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InspectionViewHolder {
        return if (viewType == HEADER_TYPE) {
            // Inspection rows also get an InspectionRowHolder on the same view, and bind calls it
            // before filling the fields here.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_inspection_row, parent, false)
            var onlineItemViewHolder = OnlineItemViewHolder(view)
            onlineItemViewHolder.setDetails(InspectionRowHolder(view))
            onlineItemViewHolder
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text_row, parent, false)
            TextItemViewHolder(view)
        }
    }
}
