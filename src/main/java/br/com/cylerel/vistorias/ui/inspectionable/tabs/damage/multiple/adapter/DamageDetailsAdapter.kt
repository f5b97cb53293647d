/*
 * Lays out the rows for one damage. Row 0 is the form, row 1 is the take-photo cell only when
 * editable, and the photos follow after photosOffset. Listeners are nullable fields:
 * onBindViewHolder leaves the form and photo holders unbound while theirs is null, and
 * clearListeners nulls them all. Each holder kind is released in onViewRecycled before reuse, and
 * the photo holder gets the parent fragment both when bound and when released.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.damage.DamageFormViewHolder
import app.listener.OnPhotoClickListener
import app.photo.ui.DamagePhotoViewHolder
import app.photo.ui.TakePhotoViewHolder
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.DamageItem

/**
 * One damage of the damages tab: the form (description, cost, resolved, tags) on the first row,
 * then, while editable, the take-photo cell, then the damage's photos.
 */
class DamageDetailsAdapter(
    private val damagePhotoStructs: List<DamageItem>,
    private val isEditable: Boolean,
    private val tagsEnabled: Boolean,
    private var dataListener: DamageFormViewHolder.Listener?,
    private var onTakePhotoRequestedListener: TakePhotoViewHolder.OnTakePhotoRequestedListener?,
    private var onPhotoClickListener: OnPhotoClickListener?,
    private var onViewExpandListener: OnViewExpandListener?,
    private val defaultColor: Int,
    private val parent: Fragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The ordinals are used as RecyclerView view types.
     */
    enum class ViewType {
        FORM, TAKE_PHOTO, PHOTO
    }

    /** Told when the tags of the form are opened in their own screen. */
    fun interface OnViewExpandListener {
        fun onViewExpand(transitionViews: List<View>)
    }

    /**
     * Number of rows before the first photo. An editable damage with 3 photos has 5 rows, and
     * position 2 shows damagePhotoStructs[0]. A read-only damage shows that photo at position 1.
     */
    private val photosOffset: Int
        get() = if (isEditable) 2 else 1

    override fun getItemCount(): Int = damagePhotoStructs.size + photosOffset

    /**
     * When the damage is not editable, position 1 falls through to PHOTO.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> ViewType.FORM.ordinal
        position == 1 && isEditable -> ViewType.TAKE_PHOTO.ordinal
        else -> ViewType.PHOTO.ordinal
    }

    /** Holders bound after this no longer call back into the screen that made the adapter. */
    fun clearListeners() {
        // Holders already bound keep the listeners they were given; only binds after this see
        // null.
        dataListener = null
        onTakePhotoRequestedListener = null
        onPhotoClickListener = null
        onViewExpandListener = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Each view type has its own layout. Any other type is inflated as a photo cell.
            ViewType.FORM.ordinal ->
                DamageFormViewHolder(parent.context, inflater.inflate(R.layout.item_damage_form, parent, false))
            ViewType.TAKE_PHOTO.ordinal -> TakePhotoViewHolder(inflater.inflate(R.layout.item_take_damage, parent, false))
            else -> DamagePhotoViewHolder(inflater.inflate(R.layout.item_damage_single, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DamageFormViewHolder -> dataListener?.let {
                // The form is bound only while dataListener is set; otherwise it stays as
                // inflated.
                holder.bind(isEditable, tagsEnabled, tagsEnabled, it, onViewExpandListener)
            }
            is TakePhotoViewHolder -> {
                onTakePhotoRequestedListener?.let { holder.setOnTakePhotoRequestedListener(it) }
                // The color is set even when no take-photo listener is attached.
                holder.setDefaultColor(defaultColor)
            }
            is DamagePhotoViewHolder -> onPhotoClickListener?.let {
                // Subtracting photosOffset maps the adapter position to the photo's index in the
                // list.
                holder.bind(damagePhotoStructs[position - photosOffset], it, parent)
            }
        }
    }

    /**
     * Each holder kind releases what its bind attached before the view is reused.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is DamageFormViewHolder -> holder.unbind()
            is TakePhotoViewHolder -> holder.clear()
            is DamagePhotoViewHolder -> holder.unbind(parent)
        }
        // The base class is called after this adapter's own cleanup.
        super.onViewRecycled(holder)
    }
}
