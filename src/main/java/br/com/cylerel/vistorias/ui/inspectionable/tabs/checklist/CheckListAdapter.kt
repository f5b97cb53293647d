/*
 * Adapter for the checklist rows. Each bind gives the row's spinner a new HintedOptionsAdapter
 * with the no-answer hint at position 0 and selects the stored answer. The row's selection
 * listener is attached only after that. The editable flag applies to every row, and changing it
 * rebinds all rows.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.checklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R

/**
 * Rows of the checklist tab: the question and a drop-down of its answers, starting on a hint
 * while unanswered. Picking an answer reports it with the question's key.
 */
class CheckListAdapter : RecyclerView.Adapter<CheckListAdapter.ViewHolder>() {

    /**
     * The adapter's own copy. setItems clears it and refills it from the caller's list.
     */
    private val items = mutableListOf<CheckListItem>()
    /**
     * Read at bind time, so setEditable must rebind for it to take effect.
     */
    private var editable = false
    /**
     * Receives the question key and the chosen answer, or null when the hint is picked.
     */
    private var valueChangedListener: ((String, String?) -> Unit)? = null

    fun setItems(items: List<CheckListItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    fun setOnValueChangedListener(listener: (String, String?) -> Unit) {
        valueChangedListener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.checklist_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.title_text)
        private val spinner: Spinner = itemView.findViewById(R.id.spinner)

        /**
         * A stored answer that is null or not among the options gives indexOf -1 and so selects
         * the hint. For options [Yes, No] with value "No", position 2 is selected.
         */
        fun bind(item: CheckListItem) {
            titleView.text = item.key
            val adapter = HintedOptionsAdapter(itemView.context, itemView.context.getString(R.string.checklist_no_answer))
            adapter.setOptions(item.options)
            // The listener left from the row's previous item is removed first, so swapping the
            // adapter and selection cannot report a change for that item.
            spinner.onItemSelectedListener = null
            spinner.adapter = adapter
            // Position 0 is the hint, so an answer sits one past its index among the options.
            spinner.setSelection(item.options.indexOf(item.value) + 1, false)
            // Rows that are not editable still show the answer, but the spinner cannot be opened.
            spinner.isEnabled = editable
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    val value = if (position == 0) null else adapter.getOptions()[position]
                    // item.value is the answer at bind time. A selection equal to it, such as the
                    // one the spinner reports after binding, is not reported.
                    if (value != item.value) valueChangedListener?.invoke(item.key, value)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }
}
