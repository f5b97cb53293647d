/*
 * Renders a chat bubble holding an optional photo, an optional label and an optional caption, each
 * hidden with GONE when its value is null. setPhoto prefers a copy of the photo already saved on
 * the device, keyed by channel and photo key, over the remote URL, and loads it asynchronously
 * with Coil. setSourceType first applies the base bubble styling, then colors the caption and
 * label from the shared Colors palette. The setters are independent, so they can be called in any
 * order for each message.
 */
package br.com.cylerel.vistorias.chat.ui.view

import android.content.Context
import android.graphics.Color
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.ui.ImageViewActivity
import br.com.cylerel.vistorias.chat.ui.common.Colors
import br.com.cylerel.vistorias.chat.util.ChatFileStorage
import coil.Coil
import coil.request.ImageRequest
import java.io.File

class PhotoMessageView(
  context: Context,
  colors: Colors
) : BubbleView(context, colors = colors) {

  /**
   * Each lookup runs once on first access and keeps its result, a null one included, so these
   * should first be read after the content view is in the hierarchy.
   */
  private val imageMessage by lazy { findViewById<ImageView?>(R.id.imageMessage) }
  private val labelMessage by lazy { findViewById<TextView>(R.id.labelMessage)?.apply { autoLinkMask = Linkify.ALL } }
  private val textMessage by lazy { findViewById<TextView>(R.id.textMessage)?.apply { autoLinkMask = Linkify.ALL } }

  override fun getContentView(): View = View.inflate(context, R.layout.chat_channel_photo_message_view, null)

  fun setLabel(label: String?) {
    if (label == null) {
      labelMessage?.visibility = View.GONE
    } else {
      labelMessage?.visibility = View.VISIBLE
      labelMessage?.text = label
      labelMessage?.requestLayout()
    }
  }

  /**
   * A null photoKey hides the image and ignores url; otherwise the image shows and loads either
   * the local file or url.
   */
  fun setPhoto(channelId: String, photoKey: String?, url: String?) {

    var photoImageUrl = url

    if (photoKey == null)
      imageMessage?.visibility = View.GONE
    else {
      // A locally stored copy of the photo takes precedence over the remote URL
      val photoPath = ChatFileStorage.getLocalFilePath(context, channelId, photoKey)
      if (File(photoPath).exists()) photoImageUrl = photoPath

      imageMessage?.visibility = View.VISIBLE
      imageMessage?.let {
        val imageLoader = Coil.imageLoader(it.context)
        val request = ImageRequest.Builder(it.context)
          .data(photoImageUrl)
          .target(it)
          .apply {
            // The same drawable is shown while loading and when loading fails.
            placeholder(getImagePlaceholder())
            error(getImagePlaceholder())
          }
          .build()

        imageLoader.enqueue(request)
      }

      // The viewer opens with whatever source was loaded, the local path or the remote URL; with
      // no source, no listener is set.
      photoImageUrl?.let { photoUrl -> imageMessage?.setOnClickListener { v -> ImageViewActivity.open(v, photoUrl) } }
    }
  }

  override fun setSourceType(sourceType: SourceType) {
    super.setSourceType(sourceType)
    when (sourceType) {
      SourceType.LOCAL -> {
        textMessage?.setTextColor(Color.WHITE)
        textMessage?.setBackgroundColor(colors.primary)
        textMessage?.setLinkTextColor(colors.secondary)

        labelMessage?.setTextColor(Color.WHITE)
        // The label uses a darker shade of the caption's background so the two strips stay
        // distinct inside one bubble.
        labelMessage?.setBackgroundColor(Colors.darken(colors.primary))
        labelMessage?.setLinkTextColor(colors.secondary)
      }

      // Mirrors LOCAL with the palette swapped: black text on the secondary color, with
      // primary-colored links.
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

  fun setTextMessage(message: String?) {
    if (message == null)
      textMessage?.visibility = View.GONE
    else {
      textMessage?.visibility = View.VISIBLE
      textMessage?.text = message
      textMessage?.requestLayout()
    }
  }
}
