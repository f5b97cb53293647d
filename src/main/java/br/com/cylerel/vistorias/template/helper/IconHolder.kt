/*
 * Builds template icons as colored ShapeDrawables from vector path data and caches them per
 * template id in one process-wide map.
 */
package br.com.cylerel.vistorias.template.helper

import androidx.core.graphics.PathParser

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.PathShape

object IconHolder {

    private val mIcons: MutableMap<String, Drawable> = mutableMapOf()

    /**
     * Synchronized because every caller shares the plain mutable map.
     */
    @Synchronized
    fun getIcon(context: Context, templateId: String, pathData: String, color: String): Drawable? {
        // A cached icon is returned as it is, and any new path data or color passed for the same
        // id is ignored.
        mIcons[templateId]?.apply { return this }

        // Icon path data is drawn on a 36x36 viewport and sized to 36dp.
        val icon = try {
            ShapeDrawable(PathShape(PathParser.createPathFromPathData(pathData), 36f, 36f)).apply {
                paint.color = Color.parseColor(color)
                intrinsicHeight = (36 * context.resources.displayMetrics.density).toInt()
                intrinsicWidth = (36 * context.resources.displayMetrics.density).toInt()
            }
        } catch (e: Exception) {
            // Path data or a color that cannot be parsed yields null, which is not cached, so the
            // next call tries again.
            null
        }

        if (icon != null) mIcons[templateId] = icon

        return icon
    }
}
