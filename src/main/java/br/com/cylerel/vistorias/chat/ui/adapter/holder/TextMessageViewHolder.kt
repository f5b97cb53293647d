/*
 * Renders plain text bubbles. TextPayload and UserIdentifierPayload both carry a message string
 * and are shown the same way.
 */
package br.com.cylerel.vistorias.chat.ui.adapter.holder

import br.com.cylerel.vistorias.chat.model.Payload
import br.com.cylerel.vistorias.chat.model.TextPayload
import br.com.cylerel.vistorias.chat.model.UserIdentifierPayload
import br.com.cylerel.vistorias.chat.ui.view.TextMessageView

class TextMessageViewHolder(val view: TextMessageView) : BubbleMessageViewHolder(view) {

    private fun setTextMessage(message: String) {
        view.setTextMessage(message)
    }

    override fun bind(payload: Payload, channelId: String) {
        if (payload is TextPayload) {
            setTextMessage(payload.message)
        }
        else if (payload is UserIdentifierPayload) {
            setTextMessage(payload.message)
        }
    }
}
