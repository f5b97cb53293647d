/*
 * Fills a photo bubble from a PhotoPayload: the text, an optional label, and the photo identified
 * by channel id, photo key and an optional url. Other payload types are ignored.
 */
package br.com.cylerel.vistorias.chat.ui.adapter.holder

import br.com.cylerel.vistorias.chat.model.Payload
import br.com.cylerel.vistorias.chat.model.PhotoPayload
import br.com.cylerel.vistorias.chat.ui.view.PhotoMessageView

class PhotoMessageViewHolder(val view: PhotoMessageView) : BubbleMessageViewHolder(view) {

    private fun setTextMessage(message: String) {
        view.setTextMessage(message)
    }

    private fun setLabel(label: String?) {
        view.setLabel(label)
    }

    private fun setPhoto(channelId: String, photoKey: String, url: String?) {
        view.setPhoto(channelId, photoKey, url)
    }

    override fun bind(payload: Payload, channelId: String) {
        if (payload is PhotoPayload) {
            setTextMessage(payload.message)
            setLabel(payload.label)
            // channelId comes from the caller of bind, not from the payload, and is passed on
            // together with the key.
            setPhoto(channelId, payload.photoKey, payload.url)
        }
    }
}
