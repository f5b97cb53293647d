/*
 * Shows a list of suggested values under a text-entry row, with a radio-style icon marking the row
 * whose value matches the current selection. Adapter position 0 always holds the entry row, and
 * position n shows items[n - 1]. setSelectedValue and setItems store state and rebind everything.
 * Binding then works out which row is selected. Focusing the entry row clears the selection, while
 * item clicks, long clicks and typed text are passed to the listeners the caller registered.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.edit

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.template.data.entity.ValueSuggestion
import app.binding.ConstraintImageEditBinding
import app.binding.ImageTextBinding as LinearIconTextBinding

class DetailValuesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items by lazy {
        mutableListOf<ValueSuggestion>()
    }

    private var clickListener: ((ValueSuggestion) -> Unit)? = null
    private var longClickListener: ((ValueSuggestion) -> Boolean)? = null
    private var textChangedListener: ((String) -> Unit)? = null
    /**
     * Adapter position of the selected row, or -1 for none. It is only recorded while a matching
     * row is being bound, so it stays stale until a rebind.
     */
    private var selectedPosition = -1
    private var selectedValue: String? = null
    private var typedText: String? = null

    /**
     * The ordinals double as the integer view types returned by getItemViewType and read by
     * onCreateViewHolder.
     */
    enum class ViewType {
        NewItem, Item
    }

    class NewItemViewHolder(itemBinding: ConstraintImageEditBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        private var textListener: ((String) -> Unit)? = null
        private var focusListener: ((Boolean) -> Unit)? = null

        /**
         * The platform listeners are attached once per holder and forward to whichever lambdas the
         * latest bind installed, so rebinding swaps behaviour without stacking watchers.
         */
        init {
            itemBinding.input.onFocusChangeListener =
                View.OnFocusChangeListener { view, hasFocus ->
                    if (hasFocus) {
                        // Gaining focus gives the entry row's own icon the same drawable that
                        // ItemViewHolder uses for a selected row.
                        itemBinding.image.setImageResource(R.drawable.icon_radio_button_off)
                    }

                    focusListener?.invoke(hasFocus)
                }

            itemBinding.input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(sequence: CharSequence, p1: Int, p2: Int, p3: Int) {}

                override fun afterTextChanged(editable: Editable) {
                    textListener?.invoke(editable.toString())
                }
            })
        }

        fun setFocusListener(listener: (Boolean) -> Unit) {
            focusListener = listener
        }

        fun setTextListener(listener: (String) -> Unit) {
            textListener = listener
        }
    }

    class ItemViewHolder(private val binding: LinearIconTextBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ValueSuggestion) {
            binding.titleText.text = item.value
        }

        /**
         * The selected state uses icon_radio_button_off and the unselected state uses
         * icon_circle_off.
         */
        fun setSelectedState(isSelected: Boolean) {
            binding.iconImage.setImageResource(
                if (isSelected) {
                    R.drawable.icon_radio_button_off
                } else {
                    R.drawable.icon_circle_off
                }
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.NewItem.ordinal) {
            NewItemViewHolder(
                ConstraintImageEditBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            ItemViewHolder(
                LinearIconTextBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * The extra slot is the entry row, so an empty suggestion list still shows one row.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            ViewType.NewItem.ordinal
        } else {
            ViewType.Item.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ItemViewHolder) {
            // The offset skips the entry row. For example, with items [A, B, C], position 2 binds
            // items[1] = B.
            val item = items[position - 1]
            holder.bind(item)
            // Every row whose value equals selectedValue is drawn as selected, and
            // selectedPosition keeps the last such row bound. With selectedValue B in the example
            // above, selectedPosition becomes 2.
            if (item.value == selectedValue) {
                holder.setSelectedState(true)
                selectedPosition = position
            } else {
                holder.setSelectedState(false)
            }
            holder.itemView.setOnClickListener {
                clickListener?.invoke(item)
            }
            holder.itemView.setOnLongClickListener {
                // With no listener the method returns false, so the long press is left unconsumed.
                longClickListener?.invoke(item) ?: false
            }
        } else if(holder is NewItemViewHolder) {
            // Focusing the entry row drops the selection and rebinds the row that was marked,
            // which redraws it as unselected.
            holder.setFocusListener { hasFocus ->
                if(hasFocus) {
                    selectedValue = null
                    notifyItemChanged(selectedPosition)
                    selectedPosition = -1
                }
            }
            holder.setTextListener { text ->
                typedText = text
                textChangedListener?.invoke(text)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ValueSuggestion>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ((ValueSuggestion) -> Unit)?) {
        clickListener = listener
    }

    fun setOnItemLongClickListener(listener: ((ValueSuggestion) -> Boolean)?) {
        longClickListener = listener
    }

    fun setOnTextChangedListener(listener: ((String) -> Unit)?) {
        textChangedListener = listener
    }

    /**
     * A full rebind is needed because the matching row's position is only found during binding.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedValue(itemSelected: String?) {
        selectedValue = itemSelected
        notifyDataSetChanged()
    }

}
