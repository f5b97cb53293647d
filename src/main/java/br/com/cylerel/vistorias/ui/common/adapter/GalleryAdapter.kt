/*
 * Shows MediaPair items, a current and a previous media, as cards in a RecyclerView, with optional
 * multi-selection and drag-and-drop reordering. The adapter keeps the list, the set of selected
 * media identifiers and the position being dragged. It hands each holder position-based callbacks
 * that resolve the row's MediaPair before calling the outer listeners. Reordering uses the
 * platform drag framework, not ItemTouchHelper: a long click starts a drag, and each card the drag
 * enters moves the dragged item to that card's position. setFragment must be called before any
 * binding, because binding and image loading depend on that fragment.
 */
package br.com.cylerel.vistorias.ui.common.adapter

import android.content.ClipData
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.DamageVideo
import br.com.cylerel.vistorias.model.MediaPair
import br.com.cylerel.vistorias.util.TriangleTransform
import coil.Coil
import coil.request.ImageRequest
import coil.util.CoilUtils
import app.binding.CardItemBinding
import extensions.hide
import extensions.show
import touchhelper.ItemTouchHelperAdapter
import app.inspection.Photo
import app.inspection.Video

class GalleryAdapter(
    private val orientation: Orientation,
    private var color: Int = Color.BLACK
) : RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>(), ItemTouchHelperAdapter {

    enum class Orientation {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * This is the backing list, reordered in place while dragging.
     */
    private val items: MutableList<MediaPair> = mutableListOf()

    /**
     * Selection is kept by media identifier rather than by position, so it survives reordering.
     * Rows whose media is null can never be selected.
     */
    private var selectedIdentifiers: MutableSet<String> = mutableSetOf()

    private var fragment: Fragment? = null

    private var dragSupported: Boolean = false

    private var selectionEnabled: Boolean = false

    private var itemClickListener: ((MediaPair) -> Unit)? = null
    private var itemLongClickListener: ((MediaPair) -> Unit)? = null
    private var dragStartListener: ((MediaPair) -> Unit)? = null
    private var dragEndListener: (() -> Unit)? = null

    /**
     * This holds the current index of the item being dragged, or null when no drag is active.
     * moveItem needs it to know which element to relocate.
     */
    private var draggedPosition: Int? = null

    /**
     * In selection mode a click toggles the row's identifier and redraws only that row, without
     * calling the outer click listener. A row whose media or identifier is null ignores the click
     * there.
     */
    private var itemClickIndexListener: (Int) -> Unit = { position ->
        items.getOrNull(position)?.let { mediaPair ->
            if (selectionEnabled) {
                mediaPair.media?.identifier?.let {
                    if (selectedIdentifiers.contains(it)) {
                        selectedIdentifiers.remove(it)
                    } else {
                        selectedIdentifiers.add(it)
                    }

                    notifyItemChanged(position)
                }
            } else {
                itemClickListener?.invoke(mediaPair)
            }
        }
    }

    private var itemLongClickIndexListener: (Int) -> Unit = { position ->
        items.getOrNull(position)?.let { mediaPair ->
            itemLongClickListener?.invoke(mediaPair)
        }
    }

    /**
     * Recording the start index here is what lets later DRAG_ENTERED events move the right item.
     */
    private var dragStartedIndexListener: (Int) -> Unit = { position ->
        items.getOrNull(position)?.let { mediaPair ->
            draggedPosition = position
            dragStartListener?.invoke(mediaPair)
        }
    }

    /**
     * Every card with drag support receives these events for the whole drag. The card the drag is
     * over becomes the dragged item's new slot.
     */
    private var dragEventListener: (GalleryViewHolder, View, DragEvent) -> Boolean = {
            viewHolder, view, dragEvent ->
        when (dragEvent.action) {
            DragEvent.ACTION_DROP -> {
                dragEndListener?.invoke()

                with(viewHolder.binding.card) {
                    show()
                }

                // Returning false from ACTION_DROP means the platform reports the drop as not
                // handled to the drag's ENDED event. The card hidden by startDrag is shown again
                // first.
                false
            }
            // Returning true here is required for this view to keep receiving the later events of
            // this drag.
            DragEvent.ACTION_DRAG_STARTED -> {
                true
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                moveItem(viewHolder.bindingAdapterPosition)
                true
            }
            // Every listening view gets ENDED, so the dragged position is cleared and the hidden
            // card is restored even when the drop lands outside the list.
            DragEvent.ACTION_DRAG_ENDED -> {
                draggedPosition = null

                with(viewHolder.binding.card) {
                    show()
                }

                true
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                true
            }
            else -> false
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Items are reordered through drag and drop instead
        return false
    }

    override fun onItemDismiss(position: Int) {
        // Swiping items away is not supported
    }

    /**
     * Example: with draggedPosition 1, entering the card at 4 removes index 1, inserts it at 4,
     * animates 1→4 and sets draggedPosition to 4. The next entered card then moves the item from
     * 4. Entering the item's own card does nothing.
     */
    private fun moveItem(newPosition: Int) {
        draggedPosition?.let { oldPosition ->
            if (newPosition != oldPosition) {
                val item = items.removeAt(oldPosition)
                items.add(newPosition, item)
                notifyItemMoved(oldPosition, newPosition)
                draggedPosition = newPosition
            }
        }
    }

    fun setItems(items: List<MediaPair>) {
        this.items.clear()
        this.items.addAll(items)

        val itemIdentifiers = items.mapNotNull { it.media?.identifier }
        // Stale selections are pruned. For example, selected {a, b} with new items carrying a and
        // c leaves {a}.
        selectedIdentifiers.removeAll { !itemIdentifiers.contains(it) }

        notifyDataSetChanged()
    }

    fun setFragment(fragment: Fragment?) {
        this.fragment = fragment
    }

    fun setItemClickListener(listener: ((MediaPair) -> Unit)?) {
        itemClickListener = listener
    }

    fun setItemLongClickListener(listener: ((MediaPair) -> Unit)?) {
        itemLongClickListener = listener
    }

    fun setDragStartListener(listener: ((MediaPair) -> Unit)?) {
        dragStartListener = listener
    }

    fun setDragEndListener(listener: (() -> Unit)?) {
        dragEndListener = listener
    }

    /**
     * Turning selection on or off always clears the current selection and redraws every row.
     */
    fun setSelectionEnabled(enabled: Boolean) {
        selectionEnabled = enabled

        clearSelection()
    }

    fun setDragSupported(dragSupported: Boolean) {
        this.dragSupported = dragSupported
    }

    /**
     * This returns the adapter's own mutable list, so the caller sees the current order after
     * drags.
     */
    fun getItems(): List<MediaPair> {
        return items
    }

    /**
     * This also returns the live set, which changes with later clicks and setItems calls.
     */
    fun getSelectedIdentifiers(): Set<String> {
        return selectedIdentifiers
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    fun selectAll() {
        selectedIdentifiers.clear()
        selectedIdentifiers.addAll(items.mapNotNull { it.media?.identifier })

        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedIdentifiers.clear()

        notifyDataSetChanged()
    }

    /**
     * The image request is disposed only when a fragment has been set.
     */
    override fun onViewRecycled(holder: GalleryViewHolder) {
        super.onViewRecycled(holder)

        fragment?.let { holder.recycle(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        return GalleryViewHolder(
            CardItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        items.getOrNull(position)?.let { photoModelPair ->
            val selectionEnabled = photoModelPair.media != null && selectionEnabled
            val dragSupported = photoModelPair.media != null && dragSupported
            val isSelected = selectedIdentifiers.contains(photoModelPair.media?.identifier)

            holder.bind(
                galleryItem = photoModelPair,
                isSelectionEnabled = selectionEnabled,
                isDragSupported = dragSupported,
                isSelected = isSelected,
                fragment = fragment!!
            )

            holder.setItemClickListener(itemClickIndexListener)
            holder.setItemLongClickListener(itemLongClickIndexListener)
            holder.setDragStartedListener(dragStartedIndexListener)
            holder.setDragListener(if (dragSupported) dragEventListener else null)

            // A horizontal strip caps each card at 100 dp, while a vertical list leaves the width
            // unbounded.
            when (orientation) {
                Orientation.HORIZONTAL -> {
                    holder.setMaxWidth(100)
                }
                Orientation.VERTICAL -> {
                    holder.setMaxWidth(Int.MAX_VALUE)
                }
            }
        }
    }

    class GalleryViewHolder(val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root) {

        private var itemClickListener: ((Int) -> Unit)? = null
        private var itemLongClickListener: ((Int) -> Unit)? = null
        private var dragStartedListener: ((Int) -> Unit)? = null

        /**
         * The optional position adds a triangle transformation to the loaded image. Without one,
         * the photo is only resized.
         */
        private fun loadPhoto(
            fragment: Fragment,
            filePath: String?,
            photoElement: ImageView?,
            position: TriangleTransform.TrianglePosition? = null,
        ) {
            if (photoElement == null) {
                return
            }

            // When there is no path, or the fragment is not attached or is being removed, the
            // default photo is shown instead of loading the file.
            if (filePath == null || !fragment.isAdded || fragment.isRemoving) {
                Coil.imageLoader(photoElement.context).enqueue(
                    ImageRequest.Builder(photoElement.context).data(R.drawable.default_photo)
                        .target(photoElement).build()
                )
                return
            }

            Coil.imageLoader(photoElement.context).enqueue(
                ImageRequest.Builder(photoElement.context).data(filePath)
                    .target(photoElement).apply {
                        // The decode is limited to 200×200 and uses software bitmaps. A failed
                        // load falls back to the default photo.
                        size(200, 200)
                        error(R.drawable.default_photo)
                        position?.let {
                            transformations(TriangleTransform(it))
                        }
                        allowHardware(false)
                    }.build()
            )
        }

        fun bind(
            galleryItem: MediaPair,
            isSelectionEnabled: Boolean,
            isDragSupported: Boolean,
            isSelected: Boolean,
            fragment: Fragment
        ) {
            // Without an activity the method returns before touching any view, so the recycled
            // card keeps whatever it showed last.
            if (fragment.activity == null) {
                return
            }

            with(binding.card) {
                show()
            }

            val newUri = galleryItem.media?.filePath
            val oldUri = galleryItem.previousMedia?.filePath

            // Current media alone shows its photo with no triangle. When previous media exists,
            // the triangle appears: the new triangle over the current photo, or the old triangle
            // over the previous photo when there is no current media. A pair with neither is
            // rejected.
            if (galleryItem.media != null && galleryItem.previousMedia == null) {
                loadPhoto(fragment, newUri, binding.iconThree)

                binding.iconFour.hide()
            } else if (galleryItem.previousMedia != null) {
                binding.iconFour.show()
                if (galleryItem.media != null) {
                    loadPhoto(fragment, newUri, binding.iconThree)

                    binding.iconFour.setImageDrawable(
                        ContextCompat.getDrawable(
                            fragment.requireContext(),
                            R.drawable.new_triangle
                        )
                    )
                } else {
                    loadPhoto(fragment, oldUri, binding.iconThree)

                    binding.iconFour.setImageDrawable(
                        ContextCompat.getDrawable(
                            fragment.requireContext(),
                            R.drawable.old_triangle
                        )
                    )
                }
            } else {
                throw IllegalArgumentException("Unexpected case while binding damage photo")
            }

            // The hidden overlay appears only when media exists and is not flagged for the report.
            if (galleryItem.media?.isFlagged() == false) {
                binding.iconOne.show()
            } else {
                binding.iconOne.hide()
            }

            // Both the app's Video type and DamageVideo show the video marker.
            if (galleryItem.media is Video || galleryItem.media is DamageVideo) {
                binding.iconTwo.show()
            } else {
                binding.iconTwo.hide()
            }

            if (isSelected) {
                binding.checkBox.isChecked = true
                binding.divider.show()
            } else {
                binding.checkBox.isChecked = false
                binding.divider.hide()
            }

            if (isSelectionEnabled) {
                binding.checkBox.show()
            } else {
                binding.checkBox.hide()
            }

            itemView.setOnClickListener {
                itemClickListener?.invoke(bindingAdapterPosition)
            }

            // When both selection and drag are available, a long click starts a drag instead of
            // reaching the outer long-click listener. Otherwise the long click is forwarded.
            if (isSelectionEnabled && isDragSupported) {
                itemView.setOnLongClickListener {
                    startDrag(galleryItem)

                    dragStartedListener?.invoke(bindingAdapterPosition)

                    true
                }
            } else {
                itemView.setOnLongClickListener {
                    itemLongClickListener?.invoke(bindingAdapterPosition)

                    true
                }
            }
        }

        /**
         * The card is hidden so only the drag shadow is visible. It is shown again on DROP or
         * DRAG_ENDED.
         */
        private fun startDrag(galleryItem: MediaPair) {
            binding.card.hide()

            val intent = Intent(itemView.context, Photo::class.java).apply {
                action = "MOVE"
            }

            // The identifier and inspection id are read only for Photo or Video media. For any
            // other media type they are sent as null.
            val extraIdentifier =
                (galleryItem.media as? Photo)?.identifier ?: (galleryItem.media as? Video)?.identifier
            intent.putExtra("ORIGIN_INSPECTIONABLE_ID", (galleryItem.media as? Photo)?._inspectionId ?: (galleryItem.media as? Video)?._inspectionId)
            intent.putExtra("EXTRA_IDENTIFIER", extraIdentifier)
            intent.putExtra("EXTRA__IS_PHOTO", galleryItem.media is Photo)
            intent.putExtra("OLD_POSITION", bindingAdapterPosition)
            val data = ClipData.newIntent(null, intent)
            val shadowBuilder = View.DragShadowBuilder(binding.card)

            // startDragAndDrop exists from API 24; older devices use the deprecated startDrag with
            // the same arguments. The card is passed as local state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                (binding.card).startDragAndDrop(data, shadowBuilder, binding.card, 0)
            } else {
                (binding.card).startDrag(data, shadowBuilder, binding.card, 0)
            }
        }

        /**
         * The width is converted from dp to pixels with the system display metrics; for example,
         * 100 dp at density 2.0 gives 200 px. The root view must be a ConstraintLayout, or the
         * cast throws.
         */
        fun setMaxWidth(width: Int) {
            (itemView as ConstraintLayout).maxWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                width.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        }

        /**
         * This wraps the adapter-level listener so it receives this holder. Passing null removes
         * drag handling from the row.
         */
        fun setDragListener(onDragEventListener: ((GalleryViewHolder, View, DragEvent) -> Boolean)?) {
            if (onDragEventListener != null) {
                itemView.setOnDragListener { view, event ->
                    onDragEventListener(this, view, event)
                }
            } else {
                itemView.setOnDragListener(null)
            }
        }

        fun setDragStartedListener(onDragStartedListener: ((Int) -> Unit)?) {
            this.dragStartedListener = onDragStartedListener
        }

        fun setItemClickListener(onItemClickListener: ((Int) -> Unit)?) {
            this.itemClickListener = onItemClickListener
        }

        fun setItemLongClickListener(onItemLongClickListener: ((Int) -> Unit)?) {
            this.itemLongClickListener = onItemLongClickListener
        }

        /**
         * The image load is cancelled only while the fragment still has an activity. The click and
         * drag-start callbacks are cleared in either case.
         */
        fun recycle(fragment: Fragment) {
            if (fragment.activity != null) {
                CoilUtils.dispose(binding.iconThree)
            }

            itemClickListener = null
            dragStartedListener = null
        }

    }
}
