package app.photo.ui

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R

/** The first cell of a damage's photo grid: tapping it asks for a new photo. */
class TakePhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun interface OnTakePhotoRequestedListener {
        fun onTakePhotoRequested()
    }

    fun setOnTakePhotoRequestedListener(listener: OnTakePhotoRequestedListener) {
        itemView.setOnClickListener { listener.onTakePhotoRequested() }
    }

    /** Tints the camera icon with the inspection colour. */
    fun setDefaultColor(color: Int) {
        itemView.findViewById<ImageView>(R.id.take_photo_icon)?.imageTintList = ColorStateList.valueOf(color)
    }

    fun clear() {
        itemView.setOnClickListener(null)
    }
}
