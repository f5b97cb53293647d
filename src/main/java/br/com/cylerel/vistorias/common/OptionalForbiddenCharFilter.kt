package br.com.cylerel.vistorias.common

import android.text.InputFilter
import android.text.Spanned

/**
 * Like ForbiddenCharFilter, but '?' is also in the set and the set check can be turned off.
 */
class OptionalForbiddenCharFilter(
    private val removeSpecialCharacters: Boolean = true
) : InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        if (source == null) {
            return null
        }

        // Each inserted character is matched against the set, so a chunk containing any
        // forbidden character is rejected here.
        val forbiddenChars = "\\/:*?<>|%,#\$!+{}&[]\"\'"

        // The forbidden set is only checked when removeSpecialCharacters is on;
        // surrogates and NUL characters are always rejected
        if (removeSpecialCharacters and (start until end).any { forbiddenChars.contains(source[it]) }) {
            return ""
        } else {
            // Any surrogate rejects the whole chunk, so characters outside the Basic Multilingual
            // Plane, such as emoji, are dropped.
            for (i in start until end) {
                val type = Character.getType(source[i])
                if (type == Character.SURROGATE.toInt()) {
                    return ""
                }
                if (type == Character.CONTROL.toInt()
                    && source[i] == 0.toChar()
                ) {
                    return ""
                }
            }
        }

        // Returning null keeps the change as typed.
        return null
    }
}
