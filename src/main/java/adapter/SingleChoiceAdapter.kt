package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list where one row at a time is chosen (tapping the chosen row again keeps it). Subclasses
 * give each item's text; the choice is reported through [onSelected].
 */
abstract class SingleChoiceAdapter<T> : RecyclerView.Adapter<SingleChoiceAdapter.Row>() {
    class Row(val text: CheckedTextView) : RecyclerView.ViewHolder(text)

    private var items: List<T> = emptyList()
    private var onSelected: ((T?) -> Unit)? = null

    /** The chosen item, null until a row is tapped or after the list no longer holds it. */
    var selected: T? = null
        private set

    protected abstract fun label(row: Row, item: T): CharSequence?

    protected fun setChoices(items: List<T>) {
        this.items = items
        if (selected !in items) selected = null
        notifyDataSetChanged()
        onSelected?.invoke(selected)
    }

    protected fun setChoiceListener(listener: (T?) -> Unit) {
        onSelected = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(
        LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
    )

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items[position]
        holder.text.text = label(holder, item)
        holder.text.isChecked = item == selected
        holder.text.setOnClickListener {
            selected = item
            notifyDataSetChanged()
            onSelected?.invoke(item)
        }
    }
}
