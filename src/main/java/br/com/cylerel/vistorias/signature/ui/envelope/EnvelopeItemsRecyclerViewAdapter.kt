/*
 * Binds a list of Identifiable items to rows, each with a label, a signed or pending icon and an
 * action view. Signed icons take the primary color from Signatures.config. Items not marked
 * required show the action, which enqueues SignaturesUploadWorker. Row clicks go to the
 * EnvelopeItemListener, which is the fragment. The list is replaced only through setItems.
 */
package br.com.cylerel.vistorias.signature.ui.envelope

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.signature.IdResources
import br.com.cylerel.vistorias.signature.LayoutIds
import br.com.cylerel.vistorias.signature.SignatureIds
import br.com.cylerel.vistorias.signature.Signatures
import br.com.cylerel.vistorias.signature.worker.SignaturesUploadWorker
import coil.load
import extensions.showDelayed
import extensions.showNow
import app.core.AppLogger
import signature.Identifiable
import util.ConnectivityChecker

class EnvelopeItemsRecyclerViewAdapter(
    private val listener: EnvelopeItemListener)
    : RecyclerView.Adapter<EnvelopeItemsRecyclerViewAdapter.ItemViewHolder>() {

    private var items: List<Identifiable> = emptyList()

    /**
     * A failure to enqueue is logged as non-fatal rather than thrown into the click handler.
     */
    private fun onRetryClick(view: View) {
        try {
            SignaturesUploadWorker.enqueue(view.context, 0L)
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }

    private fun handleItemClick(item: Identifiable) = listener.onItemClicked(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemLayout, parent, false)

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.getLabel()

        // The color filter is cleared on every bind because holders are recycled. Otherwise a row
        // that once showed a signed item would keep the tint on a pending one.
        holder.icon.load(if (item.isSigned()) SignatureIds.iconSigned else SignatureIds.iconPending)
        holder.icon.clearColorFilter()

        if (item.isSigned()) {
            val tintColor = Signatures.config.primaryColor
            if (tintColor != null) holder.icon.setColorFilter(tintColor)
        }

        try {
            if (item.isRequired()) {
                holder.action.visibility = View.GONE
            } else {
                holder.action.visibility = View.VISIBLE

                // The action appears after 1000 ms when connected and at once when offline.
                if (ConnectivityChecker.isConnected(holder.icon.context)) {
                    holder.action.showDelayed(1000L)
                } else {
                    holder.action.showNow()
                }

                holder.action.setOnClickListener(::onRetryClick)
            }
        } catch (ignored: Exception) { }

        // The listener is set on each bind and captures the current item, so a recycled row
        // reports the item it now shows.
        holder.itemView.setOnClickListener { handleItemClick(item) }
    }

    override fun getItemCount(): Int = items.size

    fun setItems(value: List<Identifiable>) {
        items = value
        // Every row is rebound, whatever changed.
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The views are looked up once per holder and reused on each bind.
         */
        val icon: ImageView = view.findViewById(IdResources.icon)
        val title: TextView = view.findViewById(IdResources.title)
        val action: ImageView = view.findViewById(IdResources.action)

        override fun toString(): String {
            return super.toString() + " '" + title.text + "'"
        }
    }
}
