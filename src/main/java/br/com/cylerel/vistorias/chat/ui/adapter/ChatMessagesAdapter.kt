/*
 * Renders chat messages in a paged list as bubbles, choosing a view holder by content type and
 * using the channel options' colors and local sender. On each bind it compares a message with its
 * neighbors at position minus one and plus one to decide local or remote side, whether it
 * continues a group, whether its time shows, and whether a date shows. A group is consecutive
 * messages from the same sender less than five minutes apart and on the same calendar day. An
 * optional callback runs after each list swap.
 */
package br.com.cylerel.vistorias.chat.ui.adapter

import android.view.ViewGroup
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import br.com.cylerel.vistorias.chat.model.ContentType
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.model.MessageStatus
import br.com.cylerel.vistorias.chat.ui.adapter.holder.BubbleMessageViewHolder
import br.com.cylerel.vistorias.chat.ui.adapter.holder.ImageMessageViewHolder
import br.com.cylerel.vistorias.chat.ui.adapter.holder.LabelMessageViewHolder
import br.com.cylerel.vistorias.chat.ui.adapter.holder.PhotoMessageViewHolder
import br.com.cylerel.vistorias.chat.ui.adapter.holder.TextMessageViewHolder
import br.com.cylerel.vistorias.chat.ui.common.ChannelOptions
import br.com.cylerel.vistorias.chat.ui.common.Colors
import br.com.cylerel.vistorias.chat.ui.view.ImageMessageView
import br.com.cylerel.vistorias.chat.ui.view.LabelMessageView
import br.com.cylerel.vistorias.chat.ui.view.MessagePosition
import br.com.cylerel.vistorias.chat.ui.view.PhotoMessageView
import br.com.cylerel.vistorias.chat.ui.view.SourceType
import br.com.cylerel.vistorias.chat.ui.view.TextMessageView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class ChatMessagesAdapter(
  options: ChannelOptions.Chat
): PagedListAdapter<Message, BubbleMessageViewHolder>(object: DiffUtil.ItemCallback<Message>(){
  override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
    return oldItem.id == newItem.id
  }

  override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
    return false
  }
}) {

  private val colors: Colors = options.colors
  private val senderLocal: String = options.sender
  private val sdf = SimpleDateFormat("yyyyMMdd", Locale.US)
  // Compares calendar days as yyyyMMdd strings in the formatter's default time zone; a null second
  // date always counts as a different day.
  private fun isSameDay(date1: Date, date2: Date?): Boolean {
    if (date2 == null) return false
    return sdf.format(date1) == sdf.format(date2)
  }

  // Image, Label and Photo content get their own view types; any other content type falls back to
  // the text view.
  override fun getItemViewType(position: Int): Int {
    val message = getItem(position)!!
    return when(message.content.type){
      is ContentType.Image -> TYPE_IMAGE
      is ContentType.Label -> TYPE_LABEL
      is ContentType.Photo -> TYPE_PHOTO
      else -> TYPE_TEXT
    }
  }

  var onCurrentListChangedListener: (() -> Unit)? = null

  override fun onCurrentListChanged(currentList: PagedList<Message>?) {
    super.onCurrentListChanged(currentList)
    onCurrentListChangedListener?.invoke()
  }

  override fun onBindViewHolder(holder: BubbleMessageViewHolder, position: Int) {
    val message = getItem(position)!!
    val messageBefore = if (position > 0) getItem(position -1) else null
    val messageAfter = if (position < itemCount -1) getItem(position + 1) else null

    // A missing neighbor uses 0, so the difference is the whole epoch timestamp, far above the
    // grouping interval for any real date.
    val timeAfter = messageAfter?.createdAt?.time ?: 0L
    val differenceAfter = abs(message.createdAt.time - timeAfter)
    val timeBefore = messageBefore?.createdAt?.time ?: 0L
    val differenceBefore = abs(timeBefore - message.createdAt.time)

    val isSameDayAfter = isSameDay(message.createdAt, messageAfter?.createdAt)
    val isSameDayBefore = isSameDay(message.createdAt, messageBefore?.createdAt)

    holder.setSourceType(if(senderLocal == message.sender) SourceType.LOCAL else SourceType.REMOTE)

    // BOTTOM means the next item continues this group; for example, sender A at 10:00 and again at
    // 10:03 on the same day makes the first BOTTOM, while a 6 minute gap makes it TOP.
    holder.setPosition(if(
      messageAfter?.sender == message.sender &&
            differenceAfter < GROUP_INTERVAL &&
            isSameDayAfter
    ) MessagePosition.BOTTOM else MessagePosition.TOP)

    holder.setMessageStatus(message.status)

    //porque só deve exibir o horário na primeira mensagem do grupo
    //ou porque a mensagem está pendente
    //ou porque a diferença de tempo da mensagem anterior para essa for maior que o interval de grupo
    val isSendingAndNotSendValue = message.status == MessageStatus.PENDING || message.status == MessageStatus.ERROR
    // A pending or failed message shows its time even inside a group; for example, a PENDING
    // message two minutes after the same sender's previous one still gets its time.
    holder.setTimeMessage(if(messageBefore?.sender == message.sender && differenceBefore < GROUP_INTERVAL && isSameDayBefore && !isSendingAndNotSendValue){
      null
    }else{
      message.createdAt
    })
    // A date appears when the next item is on another day or absent, so the item at the last
    // position always gets one.
    val dateMessage = if(!isSameDayAfter){
      message.createdAt
    }else{
      null
    }
    holder.setDateMessage(dateMessage)
    // Without a payload bind is skipped, so a reused holder keeps whatever content it was last
    // given.
    message.content.payload?.let{ holder.bind(it, message.channelId) }
  }

  // Views are built in code rather than inflated, each receiving the channel colors.
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BubbleMessageViewHolder {
    return when(viewType){
      TYPE_IMAGE -> {
        val v= ImageMessageView(parent.context, colors)
        ImageMessageViewHolder(v)
      }
      TYPE_LABEL -> {
        val v = LabelMessageView(parent.context, colors)
        LabelMessageViewHolder(v)
      }
      TYPE_PHOTO -> {
        val v= PhotoMessageView(parent.context, colors)
        PhotoMessageViewHolder(v)
      }
      else -> {
        val v= TextMessageView(parent.context, colors)
        TextMessageViewHolder(v)
      }
    }
  }

  // The view type values only need to be distinct; GROUP_INTERVAL is 5 * 60 * 1000 = 300000
  // milliseconds.
  companion object {
    private const val TYPE_TEXT = 0
    private const val TYPE_IMAGE = 1
    private const val TYPE_LABEL = 2
    private const val TYPE_PHOTO = 3
    //5 min
    private const val GROUP_INTERVAL = 5 * 60 * 1000L
  }

}
