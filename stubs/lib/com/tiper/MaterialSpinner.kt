/*
 * Relays a platform Spinner's selection events with this view as parent, and shows the hint in a
 * plain TextView above it rather than as the floating hint of the library's TextInputLayout base;
 * that Spinner selects position 0 once an adapter with items is set, where the library starts at
 * INVALID_POSITION.
 */
package com.tiper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView

/**
 * Stand-in for material-spinner's MaterialSpinner (com.tiper), which the registry does not serve:
 * a drop-down under its hint, with only the members the app calls.
 */
class MaterialSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnItemSelectedListener {
        fun onItemSelected(parent: MaterialSpinner, view: View?, position: Int, id: Long)
        fun onNothingSelected(parent: MaterialSpinner)
    }

    private val hintView = TextView(context)
    private val spinner = Spinner(context)

    var onItemSelectedListener: OnItemSelectedListener? = null

    var adapter: SpinnerAdapter?
        get() = spinner.adapter
        set(value) {
            spinner.adapter = value
        }

    val selection: Int get() = spinner.selectedItemPosition

    init {
        orientation = VERTICAL
        addView(hintView)
        addView(spinner)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onItemSelectedListener?.onItemSelected(this@MaterialSpinner, view, position, id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                onItemSelectedListener?.onNothingSelected(this@MaterialSpinner)
            }
        }
    }

    fun setHint(hint: CharSequence?) {
        hintView.text = hint
    }

    fun setSelection(position: Int) = spinner.setSelection(position)
}
