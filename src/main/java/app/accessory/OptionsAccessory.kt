package app.accessory

import android.content.Context
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import app.inspection.Person
import app.storage.BitmapUtils
import br.com.cylerel.vistorias.R
import preferences.InspectionPreferences

/**
 * The button at the end of a person or notes field that keeps the field's answer for new inspections
 * (InspectionPreferences, one key per person type or "inspectionDefaultNotes"). It shows as selected while an
 * answer is kept; a tap keeps the current text, or forgets the kept one.
 */
class OptionsAccessory(context: Context) : AppCompatImageButton(context) {

    /** The person whose field this button sits in. */
    var person: Person? = null

    init {
        val size = BitmapUtils.dpToPx(context, WIDTH_DP).toInt()
        layoutParams = FrameLayout.LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL)
        setBackgroundResource(0)
        showKept(false)
    }

    fun bindDefaultOption(type: String, editText: EditText) {
        val preferences = InspectionPreferences.getInstance(context)
        showKept(preferences.get(type))
        setOnClickListener {
            if (preferences.get(type)) preferences.delete(type) else preferences.saveValue(type, editText.text.toString())
            showKept(preferences.get(type))
        }
    }

    private fun showKept(kept: Boolean) {
        isSelected = kept
        setImageResource(if (kept) R.drawable.ic_option_selected else R.drawable.ic_option_unselected)
    }

    companion object {
        const val WIDTH_DP = 40f
    }
}
