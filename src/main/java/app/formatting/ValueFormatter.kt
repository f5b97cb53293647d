package app.formatting

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.text.NumberFormat

/** Money value of a list row, in the currency of the device's locale. */
object ValueFormatter {
    fun format(value: Long?, context: Context): String? {
        if (value == null) return null
        val locale = ConfigurationCompat.getLocales(context.resources.configuration)[0]
        return (if (locale != null) NumberFormat.getCurrencyInstance(locale) else NumberFormat.getCurrencyInstance()).format(value)
    }
}
