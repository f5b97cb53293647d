/*
 * Builds the loading and error placeholder for image bubbles. Its background layer is tinted with
 * the primary color for local messages and the secondary color otherwise.
 */
package br.com.cylerel.vistorias.chat.ui.view

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

import br.com.cylerel.vistorias.chat.R

fun BubbleView.getImagePlaceholder(): Drawable {
    val color = when (this.sourceType) {
        SourceType.LOCAL -> colors.primary
        else -> colors.secondary
    }
    return (this.resources.getDrawable(R.drawable.image_loading_placeholder) as LayerDrawable).apply {
        // SRC_ATOP tints only the layer's drawn pixels and keeps its shape.
        findDrawableByLayerId(R.id.backgroundLayer).setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}
