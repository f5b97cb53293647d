/*
 * Fills a label bubble with the message text and label from a LabelPayload. Any other payload type
 * leaves the view unchanged, and the private setters only forward to the view.
 */
package br.com.cylerel.vistorias.chat.ui.adapter.holder

import br.com.cylerel.vistorias.chat.model.LabelPayload
import br.com.cylerel.vistorias.chat.model.Payload
import br.com.cylerel.vistorias.chat.ui.view.LabelMessageView

class LabelMessageViewHolder(val view: LabelMessageView) : BubbleMessageViewHolder(view) {

    private fun setTextMessage(message: String) {
        view.setTextMessage(message)
    }

    private fun setLabel(label: String) {
        view.setLabel(label)
    }

    override fun bind(payload: Payload, channelId: String) {
        if (payload is LabelPayload) {
            setTextMessage(payload.message)
            setLabel(payload.label)
        }
    }
}
