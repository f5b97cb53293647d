package br.com.cylerel.vistorias.common

import android.text.InputFilter
import android.text.Spanned

class ForbiddenCharFilter : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        // Returning null keeps the change as typed.
        if (source == null) {
            return null
        }

        // The whole inserted text is matched as a substring of this set, and longer input is
        // also checked against it character by character.
        val forbiddenChars = "\\/:*<>|%,#\$!+{}&[]\"\'"

        // Rejects input found inside the forbidden set, surrogates and NUL characters
        if (forbiddenChars.contains(source.toString())) {
            // An empty source (a deletion) is also contained and returns "", which keeps the
            // deletion.
            return ""
        } else {
            for (i in start until end) {
                if (forbiddenChars.contains(source[i])) {
                    return ""
                }
                val type = Character.getType(source[i])
                if (type == Character.SURROGATE.toInt()) {
                    return ""
                }

                // Only NUL is rejected among control characters; tabs and newlines pass.
                if (type == Character.CONTROL.toInt() && source[i] == 0.toChar()) {
                    return ""
                }
            }
        }

        return null
    }
}
