/*
 * A bubble whose content is an image that Coil loads from a URL. Tapping the image opens it in
 * ImageViewActivity.
 */
package br.com.cylerel.vistorias.chat.ui.view

import android.content.Context
import android.view.View
import android.widget.ImageView

import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.ui.ImageViewActivity
import br.com.cylerel.vistorias.chat.ui.common.Colors

import coil.Coil
import coil.request.ImageRequest

class ImageMessageView(
    context: Context,
    colors: Colors
) : BubbleView(context, colors = colors) {

    /**
     * Looked up lazily because the image view exists only after the base constructor has added the
     * content layout.
     */
    private val imageMessage by lazy {
        findViewById<ImageView>(R.id.imageMessage)
    }

    override fun getContentView() = View.inflate(context, R.layout.chat_channel_image_message_view, null)

    fun loadImage(url: String) {
        imageMessage?.let {
            val imageLoader = Coil.imageLoader(it.context)
            val request = ImageRequest.Builder(it.context)
                .data(url)
                .target(it)
                .apply {
                    // The placeholder and error drawables take their tint from the current source
                    // type, so setSourceType should come before loadImage.
                    placeholder(this@ImageMessageView.getImagePlaceholder())
                    error(this@ImageMessageView.getImagePlaceholder())
                }
                .build()
            imageLoader.enqueue(request)

            it.setOnClickListener { view -> ImageViewActivity.open(view, url) }
        }
    }
}
