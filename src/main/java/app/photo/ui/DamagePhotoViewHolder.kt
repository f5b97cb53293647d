/*
 * Binds one damage photo or video row: it loads the item's image file with Coil, shows a warning
 * icon for edited or removed items, and shows a badge for videos. bind picks the file path and
 * icon from the item's state flags. Each load then goes through loadPhotoScaled, which falls back
 * to a placeholder when the file or the fragment is gone. unbind cancels any pending load.
 */
package app.photo.ui

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.DamageVideo
import br.com.cylerel.vistorias.model.DamageItem
import app.inspection.Photo
import app.listener.OnPhotoClickListener
import extensions.hide
import extensions.show
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Scale
import coil.Coil
import coil.dispose
import androidx.core.content.ContextCompat
import java.io.File

class DamagePhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every request is decoded at this fixed 375 x 282 size, whatever the view's actual size is.
     */
    private val targetWidth = 375
    private val targetHeight = 282

    private val photoImage: ImageView = itemView.findViewById<ImageView>(R.id.photo_image)
    private val warningIcon: ImageView = itemView.findViewById<ImageView>(R.id.warning_icon)
    private val badgeView: ImageView = itemView.findViewById<ImageView>(R.id.badge_view)

    private fun loadPhoto(fragment: Fragment, filePath: String, photoElement: ImageView) {
        loadPhotoScaled(fragment, filePath, photoElement, null)
    }

    private fun loadPhotoScaled(fragment: Fragment, filePath: String, photoElement: ImageView, transformation: Scale?) {
        val file = File(filePath)
        // A missing file, or a fragment that is no longer added or is being removed, gets the
        // placeholder directly and no request is started.
        if (!file.exists() || !fragment.isAdded || fragment.isRemoving) {
            photoElement.setImageResource(R.drawable.photo_placeholder)
        } else {
            val imageLoader: ImageLoader = Coil.imageLoader(photoElement.context)

            val requestBuilder = ImageRequest.Builder(photoElement.context)
                .data(file)
                .target(photoElement)
            requestBuilder.size(targetWidth, targetHeight)
            // The placeholder also covers files that exist but fail to load.
            requestBuilder.error(R.drawable.photo_placeholder)

            if (transformation != null) {
                requestBuilder.scale(transformation)
            }

            imageLoader.enqueue(requestBuilder.build())
        }
    }

    fun bind(
        photoStruct: DamageItem,
        onClickListener: OnPhotoClickListener,
        fragment: Fragment
    ) {
        // Without an activity the row is left as it was, including its click listener and any
        // image from an earlier bind.
        if (fragment.activity == null) {
            return
        }

        // New items load their current file. Edited items load the current file with one warning
        // icon, and removed ones load originalName with another. A null path skips the load and
        // leaves the image empty, so a recycled row shows no earlier photo.
        photoImage.dispose()
        photoImage.setImageDrawable(null)
        if (photoStruct.isNew) {
            warningIcon.visibility = View.GONE

            // Non-Photo new items are filled to the request size with Scale.FILL; Photo items keep
            // the loader's default scaling.
            if (photoStruct.current is Photo) {
                val photoPath = photoStruct.name
                if (photoPath != null) {
                    loadPhoto(fragment, photoPath, photoImage)
                }
            } else {
                val photoPath = photoStruct.name
                if (photoPath != null) {
                    loadPhotoScaled(fragment, photoPath, photoImage, Scale.FILL)
                }
            }
        } else if (photoStruct.isRemoved || photoStruct.isEdited) {
            warningIcon.visibility = View.VISIBLE

            if (photoStruct.isEdited) {
                val photoPath = photoStruct.name
                if (photoPath != null) {
                    loadPhoto(fragment, photoPath, photoImage)
                }

                warningIcon.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_photo_edited))
            } else {
                val photoPath = photoStruct.originalName
                if (photoPath != null) {
                    loadPhoto(fragment, photoPath, photoImage)
                }

                warningIcon.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_photo_removed))
            }
        } else {
            // Items that are neither new, removed nor edited are rejected, so every bound row is
            // in one of these three states.
            throw IllegalArgumentException("Unexpected case while binding damage photo")
        }

        if (photoStruct.current is DamageVideo) {
            badgeView.show()
        } else {
            badgeView.hide()
        }

        // The position is read when the row is clicked, not at bind time, so it reflects any moves
        // since binding.
        itemView.setOnClickListener {
            onClickListener.onPhotoClick(
                photoStruct,
                bindingAdapterPosition,
                itemView
            )
        }
    }

    fun unbind(fragment: Fragment) {
        if (fragment.activity != null) {
            // Cancels any pending request for this view; this is skipped once the activity is
            // gone.
            photoImage.dispose()

        }
    }
}
