/*
 * Lists the validation outcomes, each paired with an icon and a colour resource, and builds the
 * icon drawable, tinted on request.
 */
package br.com.cylerel.vistorias.validation

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import br.com.cylerel.vistorias.R

enum class ValidationStatus(val icon: Int, val color: Int) {
    FAIL(R.drawable.status_fail, R.color.redInfo),
    PASS(R.drawable.status_pass, R.color.greenSuccess),
    UNKNOWN(R.drawable.status_neutral, R.color.blueInfo),
    UNVERIFIED(R.drawable.status_neutral, R.color.blueInfo),

    ;

    @JvmOverloads
    fun getIcon(context: Context, tint: Boolean = false): Drawable? {
        // mutate() keeps the tint from changing other drawables loaded from the same resource.
        // UNKNOWN and UNVERIFIED share both resources.
        val icon = ContextCompat.getDrawable(context, icon)?.mutate()
        if (tint) {
            val color = ContextCompat.getColor(context, color)

            icon?.setTint(color)
        }

        return icon
    }
}
