/*
 * Renders a chat bubble whose only content is one HTML-formatted TextView with clickable links.
 * getContentView inflates and stores that TextView, and setSourceType and setTextMessage both use
 * it. Both therefore need getContentView to have run first.
 */
package br.com.cylerel.vistorias.chat.ui.view

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.ui.common.Colors

class TextMessageView(
  context: Context,
  colors: Colors
) : BubbleView(context, colors = colors) {
  /**
   * Assigned only in getContentView; reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var textMessage: TextView

  override fun getContentView(): View {
    textMessage = View.inflate(context, R.layout.chat_channel_text_message_view, null) as TextView
    // Without this movement method, links in the parsed HTML would not respond to taps.
    textMessage.movementMethod = LinkMovementMethod.getInstance()
    return textMessage
  }

  override fun setSourceType(sourceType: SourceType) {
    super.setSourceType(sourceType)
    when (sourceType) {
      SourceType.LOCAL -> {
        textMessage.setTextColor(Color.WHITE)
        textMessage.setBackgroundColor(colors.primary)
        textMessage.setLinkTextColor(colors.secondary)
      }

      SourceType.REMOTE -> {
        textMessage.setTextColor(Color.BLACK)
        textMessage.setBackgroundColor(colors.secondary)
        textMessage.setLinkTextColor(colors.primary)
      }
    }
  }

  fun setTextMessage(message: String) {
    // Line breaks become <br/> so they survive the HTML parsing
    textMessage.text = HtmlCompat.fromHtml(message.replace("(\\r\\n|\\n)".toRegex(), "<br/>"), HtmlCompat.FROM_HTML_MODE_LEGACY)
    textMessage.requestLayout()
  }
}
