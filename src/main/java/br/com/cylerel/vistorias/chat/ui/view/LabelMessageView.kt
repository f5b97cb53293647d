/*
 * A text bubble with a main text and a label, both auto-linking e-mails, phone numbers, web URLs
 * and map addresses. setSourceType recolors them: local messages get white text on the primary
 * color and remote ones get black text on the secondary color. The label sits on a darkened shade,
 * and links use the other color of the pair.
 */
package br.com.cylerel.vistorias.chat.ui.view

import android.content.Context
import android.graphics.Color
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.ui.common.Colors

class LabelMessageView(context: Context, colors: Colors) : BubbleView(context, colors = colors) {

    /**
     * Lazy for the same reason as in ImageMessageView: these views exist only after the base
     * constructor adds the inflated content.
     */
    private val textMessage by lazy {
        findViewById<TextView>(R.id.textMessage)?.apply {
            autoLinkMask = Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.WEB_URLS or Linkify.MAP_ADDRESSES
        }
    }

    private val labelMessage by lazy {
        findViewById<TextView>(R.id.labelMessage)?.apply {
            autoLinkMask = Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.WEB_URLS or Linkify.MAP_ADDRESSES
        }
    }

    override fun getContentView() = View.inflate(context, R.layout.chat_channel_label_message_view, null)

    /**
     * A null message clears the text. requestLayout lets the bubble resize to fit the new content.
     */
    fun setTextMessage(message: String?) {
        textMessage?.run {
            text = message
            requestLayout()
        }
    }

    fun setLabel(label: String?) {
        labelMessage?.run {
            text = label
            requestLayout()
        }
    }

    override fun setSourceType(sourceType: SourceType) {
        // super runs first, so the gravity and the stored sourceType match the colors set below.
        super.setSourceType(sourceType)
        when (sourceType) {
            SourceType.LOCAL -> {
                textMessage?.setTextColor(Color.WHITE)
                textMessage?.setBackgroundColor(colors.primary)
                textMessage?.setLinkTextColor(colors.secondary)

                labelMessage?.setTextColor(Color.WHITE)
                labelMessage?.setBackgroundColor(Colors.darken(colors.primary))
                labelMessage?.setLinkTextColor(colors.secondary)
            }

            SourceType.REMOTE -> {
                textMessage?.setTextColor(Color.BLACK)
                textMessage?.setBackgroundColor(colors.secondary)
                textMessage?.setLinkTextColor(colors.primary)

                labelMessage?.setTextColor(Color.BLACK)
                labelMessage?.setBackgroundColor(Colors.darken(colors.secondary))
                labelMessage?.setLinkTextColor(colors.primary)
            }
        }
    }
}
