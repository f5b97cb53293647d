/*
 * Shows a paged list of bulletin messages, each drawn as read or unread from a shared read-state
 * bucket and tinted with one color passed to every view holder. Clicking an item notifies the
 * optional listener and then marks that message read in the bucket. Whenever the adapter swaps in
 * a new list, the bucket is refreshed before the optional list-change callback runs.
 */
package br.com.cylerel.vistorias.chat.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.ui.adapter.holder.BulletinMessageViewHolder
import br.com.cylerel.vistorias.chat.ui.common.OnBulletinSelectedListener
import br.com.cylerel.vistorias.chat.ui.common.ReadMessagesBucket

class BulletinMessagesAdapter(
  private val readBulletinsBucket: ReadMessagesBucket,
  val color: Int
): PagedListAdapter<Message, BulletinMessageViewHolder>(object: DiffUtil.ItemCallback<Message>(){
  override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
    // Items match on either id or traceId, so a message whose id differs but whose traceId is
    // equal still counts as the same item.
    return oldItem.id == newItem.id || oldItem.traceId == newItem.traceId
  }

  override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
    // Returning false makes DiffUtil treat every matched item as changed, so each one is rebound
    // after a list update.
    return false
  }
}) {

  var listener: OnBulletinSelectedListener? = null
  var onCurrentListChangedListener: (() -> Unit)? = null

  override fun onCurrentListChanged(currentList: PagedList<Message>?) {
    super.onCurrentListChanged(currentList)
    readBulletinsBucket.refresh()
    onCurrentListChangedListener?.invoke()
  }

  override fun onBindViewHolder(holder: BulletinMessageViewHolder, position: Int) {
    val message = getItem(position)!!
    val isRead = readBulletinsBucket.isRead(message.id)
    holder.bind(message, isRead)
    // The item is not rebound on click, so its unread look stays until the next bind.
    holder.rootView.setOnClickListener {
      listener?.onBulletinSelected(message)
      readBulletinsBucket.setRead(message.id)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BulletinMessageViewHolder {
    val v = LayoutInflater
      .from(parent.context)
      .inflate(R.layout.bulletin_channel_item_view, parent, false)

    return BulletinMessageViewHolder(v, color)
  }
}
