/*
 * Adapts a list of damage notes to check-item rows in a RecyclerView, each showing a thumbnail
 * from the first photo or video, a tag icon, a validation badge and a title. Selection lives in
 * selectedIds, keyed by each damage's localId. Select mode swaps each row's container for a
 * checkbox, and a click then toggles membership instead of calling the item listener. setDamages,
 * setSelectMode and setEditable rebind every row. setTagsIcons and setBackgroundColor take effect
 * only on the next bind.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.note

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.CheckItemBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.inspectionable.tabs.note.edit.TagsIcons
import coil.Coil
import coil.request.ImageRequest
import androidx.core.content.ContextCompat as ContextResources
import app.dialog.ValidationDialog
import extensions.findActivity
import extensions.dpToPx
import app.inspection.DamageWithChildren
import app.core.AppLogger
import extensions.resolve
import extensions.hide
import extensions.show
import java.io.File

class DamageNotesAdapter(private val fragment: Fragment) :
    RecyclerView.Adapter<DamageNotesAdapter.DamageNoteViewHolder>() {
    /**
     * The adapter's own copy of the rows; setDamages clears and refills it, so the caller's list
     * object is not kept.
     */
    private val damages = mutableListOf<DamageWithChildren>()
    private var selectModeEnabled = false
    private var editable = false
    private var onItemClick: ((DamageWithChildren) -> Unit)? = null
    private var onItemLongClick: ((DamageWithChildren) -> Boolean)? = null
    fun setOnItemClickListener(listener: ((DamageWithChildren) -> Unit)?) {
        onItemClick = listener
    }
    fun setOnItemLongClickListener(listener: ((DamageWithChildren) -> Boolean)?) {
        onItemLongClick = listener
    }
    private var tagsIcons: TagsIcons? = null
    /**
     * setSelectMode and clearSelection replace this with a fresh set, so a reference read earlier
     * will not see later changes.
     */
    var selectedIds: MutableSet<Long> = hashSetOf()

    /**
     * Receives the position captured when the row was bound. In select mode it toggles the row's
     * localId and rebinds every row so the checkboxes refresh.
     */
    private val positionClick: (Int) -> Unit = {
        if (selectModeEnabled) {
            val item = damages[it]
            if (selectedIds.contains(item.damage.localId)) {
                selectedIds.remove(item.damage.localId)
            } else {
                selectedIds.add(item.damage.localId)
            }
            notifyDataSetChanged()
        } else {
            this.onItemClick?.invoke(damages[it])
        }
    }

    // Outside select mode, a long click notifies the listener and selects the pressed item.
    private val positionLongClick: (Int) -> Boolean = { position ->
        if (!selectModeEnabled) {
            // Returns false, leaving the event unconsumed, when no listener is set. The added id
            // shows only at the next rebind, because nothing is notified here.
            onItemLongClick?.let {
                val item = damages[position]
                onItemLongClick?.invoke(damages[position])
                selectedIds.add(item.damage.localId)
                true
            } ?: false
        } else false

    }

    private var backgroundColor: Int = Color.BLACK

    /**
     * Exceptions from the click handler, such as an index out of range, are logged as non-fatal
     * and swallowed instead of crashing.
     */
    private fun onClickItem(position: Int, v: View) {
        try {
            positionClick(position)
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }

    /**
     * Same guard as onClickItem; on a failure the long click is reported as not consumed.
     */
    private fun onLongClickItem(position: Int, v: View): Boolean {
        return try {
            positionLongClick(position)
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            false
        }
    }

    fun setSelectMode(isSelectModeEnabled: Boolean) {
        selectedIds = hashSetOf()
        selectModeEnabled = isSelectModeEnabled
        notifyDataSetChanged()
    }

    fun setTagsIcons(tagsIcons: TagsIcons) {
        this.tagsIcons = tagsIcons
    }

    override fun getItemCount(): Int {
        return damages.size
    }

    /**
     * Ids come from damage.id, while selection uses damage.localId.
     */
    override fun getItemId(position: Int): Long {
        return damages[position].damage.id
    }

    fun clearSelection() {
        selectedIds = hashSetOf()
        notifyDataSetChanged()
    }

    /**
     * A null path, a missing file or a null context each show the broken-image drawable. Otherwise
     * Coil loads the file into the view at 48 by 36 dp and falls back to the same drawable on
     * error.
     */
    private fun loadPhoto(filePath: String?, photoElement: ImageView) {
        if (filePath == null) {
            photoElement.setImageResource(R.drawable.ic_outline_broken_image_24)
            return
        }
        val context = photoElement.context
        val file = File(filePath)
        if (!file.exists() || context == null) {
            photoElement.setImageResource(R.drawable.ic_outline_broken_image_24)
            return
        }
        val imageLoader = coil.Coil.imageLoader(photoElement.context)
        val request = ImageRequest.Builder(photoElement.context)
            .data(file)
            .target(photoElement)

        request.size(
            width = context.dpToPx(imageWidthDp).toInt(),
            height = context.dpToPx(imageHeightDp).toInt()
        )
        request.error(R.drawable.ic_outline_broken_image_24)
        imageLoader.enqueue(request.build())
    }

    override fun onBindViewHolder(holder: DamageNoteViewHolder, position: Int) {
        val damage = damages[position]
        holder.bind(damage)
        with(holder.binding) {

            // First photo path, or the first video's stored file when there is no photo.
            val image = damage.photos.firstOrNull()?.damagePhoto?.getPhotoPath()
                ?: damage.videos.firstOrNull()?.damageVideo?.getStoredFilePath()

            image?.let {
                iconRight.show()
                loadPhoto(it, iconRight)
            } ?: iconRight.hide()

            frame.background.setTint(backgroundColor)
            // The first tag that is a key in tagsIcons picks the icon name, and resolve turns that
            // name into a drawable. The generic label icon is used when there is no match, no
            // tagsIcons, or a name that does not resolve.
            val tag = damage.damage.tags
                ?.firstOrNull { tagsIcons?.containsKey(it) == true }
            val attName = tag?.let { tagsIcons?.get(it) }
            val drawable = attName?.let {
                root.context.resolve(attName) ?: ContextResources.getDrawable(root.context, R.drawable.ic_outline_label_24)
            } ?: ContextResources.getDrawable(root.context, R.drawable.ic_outline_label_24)

            iconLeft.setImageDrawable(drawable)

            // Listeners are set again on every bind because they capture this position.
            root.setOnClickListener { onClickItem(position, it) }
            root.setOnLongClickListener { onLongClickItem(position, it) }
            // The checkbox mirrors selectedIds only in select mode; outside it the checkbox is
            // hidden.
            if (selectModeEnabled) {
                val isChecked = selectedIds.contains(damage.damage.localId)
                checkBox.isChecked = isChecked
                container.hide()
                checkBox.show()
            } else {
                container.show()
                checkBox.hide()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DamageNoteViewHolder {
        return DamageNoteViewHolder(
            CheckItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    fun selectAll() {
        damages.forEach {
            selectedIds.add(it.damage.localId)
        }
        notifyDataSetChanged()
    }

    /**
     * Thumbnail request size in dp, converted to pixels in loadPhoto.
     */
    private val imageWidthDp = 48f
    private val imageHeightDp = 36f

    class DamageNoteViewHolder(val binding: CheckItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(damage: DamageWithChildren) {

            val context = itemView.context

            // A null or empty description shows the untitled string in the secondary text colour.
            if (damage.damage.description.isNullOrEmpty()) {
                val text = context.getString(R.string.untitled)
                binding.titleText.text = text
                binding.titleText.setTextColor(
                    ContextResources.getColor(
                        context, R.color.text_secondary
                    )
                )
            } else {
                binding.titleText.text = damage.damage.description
                binding.titleText.setTextColor(ContextResources.getColor(context, R.color.text_primary))
            }

            // Holds a drawable despite its name. It is null when there is no validation result,
            // which leaves the badge without an image.
            val stringResId = damage.damage.validationResult?.status?.getIcon(context, true)

            binding.badge.setImageDrawable(stringResId)


            val messagesVar = damage.damage.validationResult?.messages
            // Only rows with validation messages get a tap handler on the container; if no
            // Activity can be found, bind returns before setting one.
            if (messagesVar.isNullOrEmpty()) {
                binding.container.setOnClickListener(null)
            } else {
                val activity = binding.badge.context.findActivity() ?: return
                binding.container.setOnClickListener {
                    showValidationMessages(activity, this, damage, it)
                }
            }
        }

        private fun showValidationMessages(
            activity: Activity,
            holder: DamageNoteViewHolder,
            damage: DamageWithChildren,
            v: View
        ) {
            try {
                val d =
                    ValidationDialog(activity, holder.binding.badge, damage.damage.validationResult?.flatMessage)

                // The dialog is positioned before showing and again from the show listener, once
                // it is on screen.
                d.reposition()

                d.setOnShowListener {
                    d.reposition()

                }

                d.show()
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }
    }

    /**
     * Replaces all rows and rebinds everything, hence the lint suppression.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setDamages(damages: List<DamageWithChildren>) {
        this.damages.clear()
        this.damages.addAll(damages)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    /**
     * Does not notify; the colour applies as rows are next bound.
     */
    fun setBackgroundColor(color: Int) {
        backgroundColor = color
    }
}
