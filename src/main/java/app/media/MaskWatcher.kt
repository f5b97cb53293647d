package app.media

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Formats what is typed into [editText] with [mask]: each '#' takes the next digit typed, any
 * other character of the mask is put in as it stands ("###.###.###-##" turns "12345678901" into
 * "123.456.789-01"); digits past the mask are dropped.
 */
class MaskWatcher(private val editText: EditText?, val mask: String) : TextWatcher {
    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(editable: Editable?) {
        if (formatting || editable == null) return
        val digits = editable.filter { it.isDigit() }
        val result = StringBuilder()
        var next = 0
        for (m in mask) {
            if (next >= digits.length) break
            result.append(if (m == '#') digits[next++] else m)
        }
        if (result.toString() == editable.toString()) return
        formatting = true
        editable.replace(0, editable.length, result)
        editText?.setSelection(editable.length)
        formatting = false
    }
}
