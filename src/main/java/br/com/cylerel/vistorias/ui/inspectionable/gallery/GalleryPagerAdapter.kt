/*
 * Shows MediaPair items one per page, either as a photo comparison page or as a looping video
 * page. getItemViewType returns 1 for the three video media types and 0 for everything else, and
 * onCreateViewHolder inflates the matching binding for that number. The comparison and click
 * callbacks are public vars that are read during binding or clicking, so they only reach pages
 * bound or clicked after they are set. updateItems replaces the whole list and redraws every page.
 */
package br.com.cylerel.vistorias.ui.inspectionable.gallery

import android.app.Activity
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.database.model.DamageVideo
import br.com.cylerel.vistorias.model.MediaPair
import br.com.cylerel.vistorias.ui.inspectionable.tabs.photo.gallery.PhotoCompareView
import app.binding.FramePhotoCompareBinding
import app.binding.FrameVideoBinding
import extensions.hide
import extensions.show
import app.inspection.InspectionVideo
import app.inspection.Video

class GalleryPagerAdapter (
    private val activity: FragmentActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = mutableListOf<MediaPair>()

    var comparisonBeginCallback: (() -> Unit)? = null
    var comparisonEndCallback: (() -> Unit)? = null
    var itemClickCallback: (() -> Unit)? = null

    /**
     * One listener is shared by every page and reads itemClickCallback when the click happens, so
     * assigning the callback later still takes effect.
     */
    private val clickListener = View.OnClickListener {
        itemClickCallback?.run {
            invoke()
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * For example, a Video or DamageVideo item gives 1 and is shown by a VideoViewHolder, while
     * any other media gives 0 and a PhotoViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position].media is Video || items[position].media is DamageVideo || items[position].media is InspectionVideo )
            1
        else
            0

    fun updateItems(items: List<MediaPair>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PhotoViewHolder) {
            holder.bind(items[position], position, comparisonBeginCallback, comparisonEndCallback, activity)
            holder.itemView.setOnClickListener(clickListener)
        } else if (holder is VideoViewHolder) {
            holder.bind(items[position], position, activity)
            holder.itemView.setOnClickListener(clickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than 0 produces a video page.
        return if( viewType == 0 )
            PhotoViewHolder(
                FramePhotoCompareBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        else
            VideoViewHolder(
                FrameVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
    }

    class PhotoViewHolder (
        private val binding: FramePhotoCompareBinding
    ): RecyclerView.ViewHolder(binding.root) {
        fun bind(
            photoItem: MediaPair,
            position: Int,
            onComparisonBeginListener: (() -> Unit)?,
            onComparisonEndListener: (() -> Unit)?,
            activity: Activity
        ) {
            // Tags the view with its position, so position 3 gives "view3".
            binding.photoCompareView.tag = "view$position"
            binding.photoCompareView.onComparisonBeginListener = onComparisonBeginListener
            binding.photoCompareView.onComparisonEndListener = onComparisonEndListener
            // The spinner is shown while the view is hidden, but bindPhotos runs in the same call,
            // so the two are swapped back straight away.
            binding.photoCompareView.hide()
            binding.gallerySpinner.show()

            bindPhotos(
                activity,
                photoItem,
                binding.photoCompareView,
                binding.gallerySpinner
            )
        }
        private fun bindPhotos(
            activity: Activity,
            galleryItem: MediaPair,
            photoCompareView: PhotoCompareView,
            gallerySpinner: ProgressBar
        ) {
            // previousMedia may be null, and then a null previous path is passed on.
            photoCompareView.setPreviousPhotoPath(galleryItem.previousMedia?.filePath)
            photoCompareView.setPhotoPath(galleryItem.media?.filePath)

            gallerySpinner.hide()
            photoCompareView.show()
        }
    }

    class VideoViewHolder (
        private val binding: FrameVideoBinding
    ): RecyclerView.ViewHolder(binding.root) {
        fun bind(
            galleryItem: MediaPair,
            position: Int,
            activity: Activity
        ) {
            binding.videoView.tag = "view$position"
            binding.videoView.hide()
            binding.gallerySpinner.show()
            // Requires the item to have media with a non-null filePath; otherwise the !! throws a
            // NullPointerException during binding.
            playVideo(activity, galleryItem.media!!.filePath!!, binding.videoView, binding.gallerySpinner)
        }
        private fun startLooping(player: MediaPlayer) {
            player.isLooping = true
            player.start()
        }
        private fun playVideo(
            activity: Activity,
            filePath: String,
            videoView: VideoView,
            gallerySpinner: ProgressBar
        ) {
            videoView.setVideoPath(filePath)
            // Playback starts only after the player is prepared, and then it loops.
            videoView.setOnPreparedListener {
                startLooping(it)
            }
            // Each bind creates a new MediaController and anchors it to this page's video view.
            val mediaController = MediaController(activity)
            videoView.setMediaController(mediaController)
            videoView.show()
            mediaController.setAnchorView(videoView)
            gallerySpinner.hide()
        }
    }

    companion object {
        const val SPAN_COUNT = 8
    }
}
