/*
 * A compound view that inflates a layout with a label, a horizontal gallery list and two buttons,
 * and passes items, the hosting fragment and selection clearing straight to its GalleryAdapter.
 * Selection is switched on at creation, and callers read the chosen items through
 * selectedMediasIdentifiers. Both buttons stay hidden until setCancelButton or setConfirmButton
 * gives them text and a click action. setColor rebuilds the buttons' text and ripple colors from
 * one state list, gray when disabled and the chosen color when enabled.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.note.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.cylerel.vistorias.model.MediaPair
import br.com.cylerel.vistorias.ui.common.adapter.GalleryAdapter
import app.binding.RecyclerButtonsBinding
import extensions.hide
import extensions.show

class PhotosPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: RecyclerButtonsBinding
    private val adapter: GalleryAdapter
    /**
     * Kept in fields so the listeners set once in init always call the latest callback; while
     * null, a click does nothing.
     */
    private var cancelAction: (() -> Unit)? = null
    private var confirmAction: (() -> Unit)? = null
    /**
     * Used only by updateButtonColors, which init never calls, so the buttons keep their layout
     * colors until setColor runs.
     */
    private var color: Int = Color.BLACK

    init {
        val inflater = LayoutInflater.from(context)
        binding = RecyclerButtonsBinding.inflate(inflater, this, true)
        adapter = GalleryAdapter(GalleryAdapter.Orientation.HORIZONTAL)
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
        // Hidden at start; only setCancelButton and setConfirmButton make them visible.
        binding.firstButton.hide()
        binding.secondButton.hide()

        binding.firstButton.setOnClickListener { cancelAction?.invoke() }
        binding.secondButton.setOnClickListener { confirmAction?.invoke() }
        adapter.setSelectionEnabled(true)
    }

    private fun updateButtonColors() {

        // Index 0 pairs with the not-enabled state and index 1 with the enabled state, so a
        // disabled button draws gray and an enabled one draws color.
        val colors = intArrayOf(Color.GRAY, color)
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        )
        val colorStateList = ColorStateList(states, colors)
        binding.firstButton.setTextColor(colorStateList)
        binding.secondButton.setTextColor(colorStateList)
        binding.firstButton.rippleColor = colorStateList
        binding.secondButton.rippleColor = colorStateList
    }

    fun clearSelection() {
        adapter.clearSelection()
    }

    fun reload() {
        // Redraws every row without handing over a new list, for items that changed in place.
        adapter.notifyDataSetChanged()
    }

    fun setCancelButton(text: String, onClick: () -> Unit) {
        binding.firstButton.setText(text)
        cancelAction = onClick
        binding.firstButton.show()
    }

    fun setConfirmButton(text: String, onClick: () -> Unit) {
        binding.secondButton.setText(text)
        confirmAction = onClick
        binding.secondButton.show()
    }

    /**
     * Read from the adapter on every access, never cached here.
     */
    val selectedMediasIdentifiers: Set<String>
        get() = adapter.getSelectedIdentifiers()


    fun setColor(color: Int) {
        this.color = color
        updateButtonColors()
    }

    fun setFragment(fragment: Fragment) {
        adapter.setFragment(fragment)
    }

    fun setGalleryItems(galleryItems: List<MediaPair>) {
        adapter.setItems(galleryItems)
    }

    fun setLabel(label: String) {
        binding.textView.text = label
    }
}
