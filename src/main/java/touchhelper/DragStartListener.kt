package touchhelper

import androidx.recyclerview.widget.RecyclerView

/** Told when a row's drag handle is pressed, so the list starts dragging that row. */
fun interface DragStartListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
