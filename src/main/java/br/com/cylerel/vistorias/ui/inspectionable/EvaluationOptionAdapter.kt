/*
 * Binds evaluation options into list rows through an ArrayAdapter, showing each option's name and
 * a checked or unchecked icon. A checked icon is tinted with the option's parsed color.
 * maxItemWidth reuses getView to inflate and measure every row off-screen, so a caller can size a
 * container to the widest row. Rendering errors, such as a malformed color string, are logged as
 * non-fatal and leave the row partly bound.
 */
package br.com.cylerel.vistorias.ui.inspectionable

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import br.com.cylerel.vistorias.R

import app.core.AppLogger

class EvaluationOptionAdapter(context: Context, private val items: List<EvaluationOptionItem>) :
    ArrayAdapter<EvaluationOptionItem>(context, R.layout.list_item_evaluation_option, items) {
    // Measures every item view and returns the widest measured width
    val maxItemWidth: Int
        get() {
            // UNSPECIFIED specs with size 0 let each row report its natural width instead of being
            // clamped by a parent.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val count = count

            var convertView: View? = null
            var maxWidth = 0
            var lastItemViewType = 0
            var fakeParent: FrameLayout? = null

            for (i in 0 until count) {
                val type = getItemViewType(i)
                // A recycled view is reused only across rows of the same view type; with a single
                // type this stays 0 and one view is recycled for every row.
                if (type != lastItemViewType) {
                    convertView = null
                    lastItemViewType = type
                }
                if (fakeParent == null) {
                    // A throwaway FrameLayout serves as the parent, so inflate can resolve layout
                    // params without attaching the row anywhere.
                    fakeParent = FrameLayout(context)
                }
                convertView = getView(i, convertView, fakeParent)
                convertView!!.measure(widthSpec, heightSpec)
                val width = convertView.measuredWidth
                if (width > maxWidth) {
                    maxWidth = width
                }
            }

            // Returns 0 when the adapter is empty.
            return maxWidth
        }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var cv = convertView
        if (cv == null) {
            cv = LayoutInflater.from(context)
                .inflate(R.layout.list_item_evaluation_option, parent, false)
        }

        // Reads the constructor's list directly, so position must be a valid index into items.
        val item = items[position]

        val label = cv!!.findViewById<View>(R.id.label) as TextView
        val icon = cv.findViewById<View>(R.id.icon) as ImageView

        try {
            label.text = item.option.name
            icon.setImageResource(
                if (item.isChecked)
                    R.drawable.evaluation_option_checked
                else
                    R.drawable.evaluation_option_unchecked
            )

            if (item.isChecked) {
                // parseColor throws on a malformed string; the catch below logs it, and the icon
                // keeps whatever filter it already had.
                val color = Color.parseColor(item.option.color)
                icon.setColorFilter(color)
            } else {
                // Clearing the filter matters because rows are recycled: a view last bound to a
                // checked option would otherwise keep its tint.
                icon.colorFilter = null
            }
        } catch (ex: Exception) {
            AppLogger.logNonFatal(ex)
        }

        return cv
    }
}
