/*
 * Shows InspectionLocation rows and supports three kinds of interaction: one highlighted row
 * (selectedId), multi-selection of ids while selectionEnabled is on, and drag reordering through
 * ItemTouchHelperAdapter. Each row is also a drop target. Dropping a photo or video there
 * reassigns it to that location in its repository and sends a local "MOVE.COMPLETED" broadcast.
 * All binding goes through the payload overload, where bindDetails draws the text, icons and
 * selection state and bind then attaches the listeners. replaceInspectionables swaps in a new list
 * and reports whether any name, label or count changed.
 */
package br.com.cylerel.vistorias.ui.inspectionable.list

import android.content.Intent
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.repository.VideoRepository
import br.com.cylerel.vistorias.validation.Validatable
import app.binding.ImageGridBinding
import extensions.hide
import extensions.pulse
import extensions.show
import app.inspection.Photo
import touchhelper.DragStartListener
import touchhelper.ItemTouchHelperAdapter
import java.util.Collections

class InspectionableAdapter(
    inspectionableNameMultile: Boolean = false
) : RecyclerView.Adapter<InspectionableAdapter.ViewHolder>(), LifecycleObserver, ItemTouchHelperAdapter {

    /**
     * Notified with the holder when the first icon is pressed in selection mode.
     */
    var dragListener: DragStartListener? = null

    /**
     * The rows in display order; replaceInspectionables and onItemMove change it.
     */
    val inspectionables = mutableListOf<InspectionLocation>()

    override fun getItemCount(): Int = inspectionables.size

    var itemClickListener: ((inspectionable: InspectionLocation, position: Int, view: View) -> Unit)? = null

    var itemLongClickListener: ((inspectionable: InspectionLocation, position: Int, view: View) -> Boolean)? = null

    /**
     * Switching modes clears the multi-selection and redraws every row, because the icons shown
     * differ between the two modes.
     */
    var selectionEnabled: Boolean = false
        set(value) {
            field = value
            selectedIds.clear()
            notifyDataSetChanged()
        }

    /**
     * bindDetails reads this to allow up to 50 lines for a name, or 1 line when false.
     */
    var multiLineNames = inspectionableNameMultile

    /**
     * Holds the ids toggled by clicks while selection is enabled.
     */
    val selectedIds = mutableListOf<Long>()

    /**
     * NO_ID means no row is highlighted; only selectInspectionable changes it.
     */
    var selectedId: Long = RecyclerView.NO_ID
        private set

    /**
     * Scans in order for the first row whose id3 equals selectedId, returning -1 when none
     * matches.
     */
    fun indexOfSelected(): Int {
        for ((index, inspectionable) in inspectionables.withIndex()) {
            if (inspectionable.id3 == selectedId) {
                return index
            }
        }

        return -1
    }

    /**
     * Left empty because the payload overload calls it through super and then does all the binding
     * itself.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        // getOrNull turns an out-of-range position into null, which makes bind clear the row's
        // listeners.
        val inspectionable = inspectionables.getOrNull(position)
        // Only the first payload is checked; VALIDATION_CHANGE makes bindDetails pulse the badge
        // of an inactive row.
        val isValidationChange = payloads.getOrNull(0) == Payload.VALIDATION_CHANGE
        holder.bindDetails(inspectionable, isValidationChange)
        holder.bind(inspectionable, position)
    }

    /**
     * Sent as a notifyItemChanged payload to ask for the validation badge to pulse.
     */
    enum class Payload {
        VALIDATION_CHANGE
    }

    inner class ViewHolder(
        private val binding: ImageGridBinding
    ) : RecyclerView.ViewHolder(
        binding.root
    ) {
        fun bind(
            inspectionable: InspectionLocation?,
            position: Int
        ) {
            val binding = binding
            val adapter = this@InspectionableAdapter

            // Listeners are cleared so a recycled holder does not act for the row it showed
            // before.
            if (inspectionable == null) {
                itemView.setOnClickListener(null)
                itemView.setOnLongClickListener(null)
                binding.iconFirst.setOnTouchListener(null)
                itemView.setOnDragListener(null)
                return
            }

            // The position is read at click time, as drag reordering moves rows without rebinding
            // them.
            itemView.setOnClickListener { view ->
                this.handleClick(adapter, inspectionable, bindingAdapterPosition, view)
            }
            itemView.setOnLongClickListener { view ->
               this.handleLongClick(
                   adapter,
                   inspectionable,
                   bindingAdapterPosition,
                   view
               )
            }
            // Pressing the first icon can start a drag reorder.
            binding.iconFirst.setOnTouchListener { view, event ->
                this.handleTouch(adapter, this, view, event)
            }
            // Every bound row listens for drags so it can take part as a drop target.
            itemView.setOnDragListener { view, event ->
                this.handleDrag(inspectionable, adapter, this, view, event)
            }
        }

        /**
         * In selection mode, toggles the id and redraws the row so its check icon updates; the
         * click listener is called in both modes.
         */
        private fun handleClick(
            adapter: InspectionableAdapter,
            inspectionable: InspectionLocation,
            position: Int,
            view: View
        ) {
            if (adapter.selectionEnabled) {
                if (adapter.selectedIds.contains(inspectionable.id3)) {
                    adapter.selectedIds.remove(inspectionable.id3)
                } else {
                    adapter.selectedIds.add(inspectionable.id3)
                }

                adapter.notifyItemChanged(position)
            }

            adapter.itemClickListener?.invoke(inspectionable, position, view)
        }

        private fun handleLongClick(
            adapter: InspectionableAdapter,
            inspectionable: InspectionLocation,
            position: Int,
            view: View
        ): Boolean {
            // Returns false when no listener is set, so the long click is not consumed.
            return adapter.itemLongClickListener?.invoke(inspectionable, position, view)
                ?: false
        }

        /**
         * Starts a drag only on ACTION_DOWN in selection mode, and always returns false so the
         * touch is not consumed.
         */
        @Suppress("UNUSED_PARAMETER")
        private fun handleTouch(
            adapter: InspectionableAdapter,
            holder: ViewHolder,
            view: View,
            event: MotionEvent
        ): Boolean {
            if (adapter.selectionEnabled && event.actionMasked == MotionEvent.ACTION_DOWN) {
                adapter.dragListener?.onStartDrag(holder)
            }
            return false
        }

        private fun handleDrag(
            inspectionable: InspectionLocation,
            adapter: InspectionableAdapter,
            holder: ViewHolder,
            view: View,
            event: DragEvent
        ): Boolean {
            // The highlighted location's own row rejects every drag event, so nothing can be
            // dropped on it.
            if (inspectionable.id3 == adapter.selectedId) {
                return false
            }

            return when (event.action) {
                // Returning true here lets the row keep receiving events for this drag; highlight
                // marks it as a possible target.
                DragEvent.ACTION_DRAG_STARTED -> {
                    holder.highlight()
                    true
                }
                DragEvent.ACTION_DROP -> {
                    // The move request is read from the first clip item's intent, which has action
                    // "MOVE", an identifier and a photo flag.
                    val item = event.clipData.getItemAt(0)
                    val intent = item.intent

                    if ( intent != null && intent.action == "MOVE" ) {
                        val uniqueIdentifier = intent.getStringExtra("EXTRA_IDENTIFIER")

                        uniqueIdentifier?.let { identifier ->
                            val isPhoto = intent.getBooleanExtra("EXTRA__IS_PHOTO", false)

                            // A missing flag reads as false, so the item is treated as a video.
                            if (isPhoto) {
                                val repository = PhotoRepository()
                                val photo = repository.getRemotePhotoByIdentifier(identifier)
                                photo?.let {
                                    val sourceInspectionableId = photo._inspectionId
                                    val destinationInspectionableId = inspectionable.id3
                                    // The item moves if it had no location or a different one;
                                    // dropping it on its current location falls through to false.
                                    if ( sourceInspectionableId == null || sourceInspectionableId != destinationInspectionableId ) {
                                        photo._inspectionId = inspectionable.id3
                                        repository.updateRemotePhoto(photo)
                                        // The broadcast carries the identifier, the photo flag and
                                        // the previous location id, which may be null.
                                        val moveIntent = Intent(
                                            holder.itemView.context,
                                            Photo::class.java
                                        ).apply {
                                            action = "MOVE.COMPLETED"
                                            putExtra("EXTRA_IDENTIFIER", identifier)
                                            putExtra("EXTRA__IS_PHOTO", true)
                                            putExtra("ORIGIN_INSPECTIONABLE_ID", sourceInspectionableId)
                                        }
                                        LocalBroadcastManager
                                            .getInstance(holder.itemView.context.applicationContext)
                                            .sendBroadcast(moveIntent)
                                        // True reports that the drop was handled.
                                        return true
                                    }
                                }
                            } else {
                                // Follows the same steps as the photo branch, using the video
                                // repository and a false photo flag.
                                val repository = VideoRepository()
                                val video = repository.getRemoteVideoByIdentifier(identifier)
                                video?.let {
                                    val sourceInspectionableId = video._inspectionId
                                    val destinationInspectionableId = inspectionable.id3
                                    if ( sourceInspectionableId == null || sourceInspectionableId != destinationInspectionableId ) {
                                        video._inspectionId = inspectionable.id3
                                        repository.updateRemoteVideo(video)
                                        val moveIntent = Intent(
                                            holder.itemView.context,
                                            Photo::class.java
                                        ).apply {
                                            action = "MOVE.COMPLETED"
                                            putExtra("EXTRA_IDENTIFIER", identifier)
                                            putExtra("EXTRA__IS_PHOTO", false)
                                            putExtra("ORIGIN_INSPECTIONABLE_ID", sourceInspectionableId)
                                        }
                                        LocalBroadcastManager
                                            .getInstance(holder.itemView.context.applicationContext)
                                            .sendBroadcast(moveIntent)
                                        return true
                                    }
                                }
                            }
                        }
                    }
                    // Reached when there is no MOVE intent, no identifier, no stored item, or the
                    // item is already at this location.
                    false
                }
                // Entering the row shows the drop colour, leaving it goes back to the plain
                // highlight, and the drag ending clears both.
                DragEvent.ACTION_DRAG_ENTERED -> {
                    holder.highlightDropTarget()
                    true
                }
                DragEvent.ACTION_DRAG_EXITED -> {
                    holder.highlight()
                    true
                }
                DragEvent.ACTION_DRAG_ENDED -> {
                    holder.clearHighlight()
                    true
                }
                else -> {
                    false
                }
            }
        }

        private fun highlight() {
            itemView.setBackgroundResource(R.drawable.card_shadow_base)
        }

        private fun clearHighlight() {
            // Removing the drawable first lets the transparent colour take its place.
            itemView.setBackgroundResource(0)
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, android.R.color.transparent))
        }

        private fun highlightDropTarget() {
            itemView.setBackgroundResource(0)
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.drop_target))
        }

        /**
         * Draws the row without listeners: the name and label, the icons for the current mode, the
         * validation badge and the active styling.
         */
        fun bindDetails(
            inspectionable: InspectionLocation?,
            highlightValidationIcon: Boolean
        ) {
            val binding = binding
            val adapter = this@InspectionableAdapter

            binding.nameText.text = inspectionable?.label

            // The secondary text shows only when label and name differ; a null row has both null,
            // so the text is hidden.
            if (inspectionable?.label != inspectionable?.name) {
                binding.statusText.text = inspectionable?.name
                binding.statusText.show()
            } else {
                binding.statusText.hide()
            }

            // Selection mode shows the check icon and the drag handle; otherwise iconThird and the
            // badge are shown.
            if (selectionEnabled) {
                binding.iconThird.hide()
                binding.badgeIcon.hide()
                binding.iconSecond.show()
                binding.iconFirst.show()
            } else {
                binding.iconThird.show()
                binding.badgeIcon.show()
                binding.iconSecond.hide()
                binding.iconFirst.hide()

                if (inspectionable is Validatable) {
                    // When validation or status is null the chain yields null, which leaves the
                    // badge without an image.
                    val drawable = inspectionable.validation?.status?.getIcon(itemView.context)
                    binding.badgeIcon.setImageDrawable(drawable)
                }
            }

            // A row is active if it is the highlighted one or is in the multi-selection; a null
            // row never matches either.
            val isActive: Boolean = (inspectionable?.id3 == adapter.selectedId || adapter.selectedIds.contains(inspectionable?.id3))

            if (isActive) {
                binding.body.setBackgroundResource(R.color.oval_blue_checked)
                binding.iconSecond.setImageResource(R.drawable.ic_check)
            } else {
                binding.body.setBackgroundResource(R.drawable.list_item_background)
                binding.iconSecond.setImageResource(R.drawable.ic_check_unselected)

                // Only inactive rows pulse, and only when the validation payload was sent.
                if (highlightValidationIcon) {
                    binding.badgeIcon.pulse()
                }
            }

            binding.nameText.maxLines = if (adapter.multiLineNames) 50 else 1
        }
    }

    /**
     * Reads the old index before changing selectedId so that both the old row and the new row are
     * redrawn.
     */
    fun selectInspectionable(id: Long) {
        val previousIndex = indexOfSelected()
        selectedId = id
        val newIndex = indexOfSelected()
        if (previousIndex >= 0) {
            notifyItemChanged(previousIndex)
        }
        notifyItemChanged(newIndex)
    }

    /**
     * Always replaces the list and redraws everything. For example, 3 rows replaced by 4 returns
     * true; 3 rows replaced by 3 with one label changed returns true; an empty list replaced by 5
     * rows returns false, since a count change counts only when rows already existed.
     */
    fun replaceInspectionables(
        inspectionables: List<InspectionLocation>
    ): Boolean {
        val recyclerTotal = this.inspectionables.size
        val serverTotal = inspectionables.size
        val itemCountChanged = recyclerTotal > 0 && serverTotal != recyclerTotal
        var itemFieldChanged = itemCountChanged

        if (!itemCountChanged && inspectionables.size == this.inspectionables.size) {
            inspectionables.forEachIndexed { index, inspectionable ->
                itemFieldChanged = itemFieldChanged or
                        (inspectionable.name != this.inspectionables[index].name ||
                        inspectionable.label != this.inspectionables[index].label)
            }
        }

        this.inspectionables.clear()
        this.inspectionables.addAll(inspectionables)

        notifyDataSetChanged()

        return itemFieldChanged
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ImageGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    /**
     * Swipe dismissal does nothing.
     */
    override fun onItemDismiss(position: Int) {}

    /**
     * Swaps just the two entries and reports the move; NO_POSITION on either side is refused with
     * false.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
            return false
        }

        Collections.swap(inspectionables, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }
}
