/*
 * Feeds a RecyclerView with damage photos, optionally preceded by one "take photo" cell when
 * editable. Item count, view type and the position-to-list index all shift by that one-cell
 * offset. Listeners are handed to holders at bind time and can be dropped with clearListeners.
 * Recycled holders are cleared or unbound against the owning fragment.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.single.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.DamageItem
import app.photo.ui.DamagePhotoViewHolder
import app.photo.ui.TakePhotoViewHolder
import app.listener.OnPhotoClickListener

class DamagePhotosAdapter(
    private var damagePhotoStructs: List<DamageItem>,
    private var isEditable: Boolean,
    private var onPhotoClickListener: OnPhotoClickListener?,
    private var onTakePhotoRequestedListener: TakePhotoViewHolder.OnTakePhotoRequestedListener?,
    private var defaultColor: Int,
    private val parent: Fragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class ViewType {
        TAKE_PHOTO, PHOTO
    }

    // The "take photo" cell occupies the first position only while editable
    private fun getTakePhotoOffset(): Int {
        return if (isEditable) 1 else 0
    }

    override fun getItemCount(): Int {
        // For example, 3 photos give 4 items when editable and 3 when read-only.
        return damagePhotoStructs.size + getTakePhotoOffset()
    }

    override fun getItemViewType(position: Int): Int {
        // Enum ordinals serve as the view type ids that onCreateViewHolder compares against.
        if (position == 0 && isEditable) return ViewType.TAKE_PHOTO.ordinal
        return ViewType.PHOTO.ordinal
    }

    /**
     * Later binds skip listener setup; holders that already received listeners are not touched
     * here.
     */
    fun clearListeners() {
        onPhotoClickListener = null
        onTakePhotoRequestedListener = null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TakePhotoViewHolder) {
            onTakePhotoRequestedListener?.let {
                holder.setOnTakePhotoRequestedListener(it)
            }
            holder.setDefaultColor(defaultColor)
        } else if (holder is DamagePhotoViewHolder) {
            // When editable, position 1 reads photo index 0.
            val damagePhoto = damagePhotoStructs[position - getTakePhotoOffset()]
            // Once the click listener is cleared, the photo holder is not bound at all and keeps
            // its previous content.
            onPhotoClickListener?.let {
                holder.bind(damagePhoto, it, parent)
            }
        } else {
            throw RuntimeException("Not expected")
        }
    }

    /**
     * This parent is the RecyclerView's ViewGroup, which shadows the fragment property inside this
     * method.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.TAKE_PHOTO.ordinal) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_take_damage, parent, false)
            TakePhotoViewHolder(itemView)
        } else if (viewType == ViewType.PHOTO.ordinal) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_damage_single, parent, false)
            DamagePhotoViewHolder(itemView)
        } else throw RuntimeException("Not expected")
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is TakePhotoViewHolder) {
            holder.clear()
        } else if (holder is DamagePhotoViewHolder) {
            // Unbinds using the fragment from the constructor.
            holder.unbind(parent)
        }
        super.onViewRecycled(holder)
    }

}
