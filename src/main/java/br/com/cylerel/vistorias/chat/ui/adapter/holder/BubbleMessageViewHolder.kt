/*
 * Base for chat bubble holders built on a BubbleView. Subclasses fill the payload-specific content
 * in bind. The setters for position, source type, date, time and status apply to the whole bubble,
 * pass straight to the root view, and are set apart from bind.
 */
package br.com.cylerel.vistorias.chat.ui.adapter.holder

import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.chat.model.MessageStatus
import br.com.cylerel.vistorias.chat.model.Payload
import br.com.cylerel.vistorias.chat.ui.view.BubbleView
import br.com.cylerel.vistorias.chat.ui.view.MessagePosition
import br.com.cylerel.vistorias.chat.ui.view.SourceType
import java.util.Date

abstract class BubbleMessageViewHolder(val rootView: BubbleView) : RecyclerView.ViewHolder (rootView) {

    abstract fun bind(payload: Payload, channelId: String)

    open fun setPosition(position: MessagePosition) {
        rootView.setPosition(position)
    }

    open fun setSourceType(sourceType: SourceType) {
        rootView.setSourceType(sourceType)
    }

    fun setDateMessage(date: Date?) {
        rootView.setDateMessage(date)
    }

    fun setTimeMessage(date: Date?) {
        rootView.setTimeMessage(date)
    }

    fun setMessageStatus(status: MessageStatus?) {
        rootView.setMessageStatus(status)
    }
}
