/*
 * Shows an image bubble by loading the ImagePayload url into the view; other payload types are
 * ignored.
 */
package br.com.cylerel.vistorias.chat.ui.adapter.holder

import app.core.AppLogger
import br.com.cylerel.vistorias.chat.model.ImagePayload
import br.com.cylerel.vistorias.chat.model.Payload
import br.com.cylerel.vistorias.chat.ui.view.ImageMessageView

class ImageMessageViewHolder(val view: ImageMessageView) : BubbleMessageViewHolder(view) {

    override fun bind(payload: Payload, channelId: String) {
        // Any failure while loading is logged as non-fatal and swallowed, so one bad image does
        // not break binding of the list.
        try {
            if (payload is ImagePayload) {
                view.loadImage(payload.url)
            }
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }
}
