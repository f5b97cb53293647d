/*
 * Shows each PhotoEvidency of a paged list as an image loaded with Coil from a file in local
 * storage. The diff callback matches items by id, and onBindViewHolder builds each file path and
 * starts an asynchronous image load into the holder's view.
 */
package br.com.cylerel.vistorias.signature.ui.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import br.com.cylerel.vistorias.signature.IdResources
import br.com.cylerel.vistorias.signature.LayoutIds
import br.com.cylerel.vistorias.storage.repository.LocalStorage
import coil.Coil
import coil.request.ImageRequest
import signature.PhotoEvidency

/**
 * Adapter utilizado para renderizar as imagens do signee.
 */
class GalleryAdapter : PagedListAdapter<PhotoEvidency, GalleryAdapter.PhotoViewHolder>(
    /* Utilizado para identificar diferenças na lista de objetos */
    object : DiffUtil.ItemCallback<PhotoEvidency>() {
        override fun areItemsTheSame(oldItem: PhotoEvidency, newItem: PhotoEvidency): Boolean {
            // Two entries count as the same item only when their ids are equal.
            return (oldItem.id == newItem.id)
        }

        override fun areContentsTheSame(oldItem: PhotoEvidency, newItem: PhotoEvidency): Boolean {
            // Always false, so every matched item is rebound whenever a new list is submitted.
            return false
        }
    }) {

    inner class PhotoViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /* Referência para view utilizada para renderizar a foto */
        val imageView: ImageView = view.findViewById(IdResources.galleryImage)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        getItem(position)!!.apply {
            // Joins the storage root and filePath with a slash, so root "/r" and filePath "a.jpg"
            // give "/r/a.jpg".
            val path = LocalStorage.getStoragePath(holder.imageView.context) + "/$filePath"
            val request = ImageRequest.Builder(holder.imageView.context)
                .data(path)
                .target(holder.imageView)
                .build()

            // The load runs asynchronously and sets the image on the holder's view when it
            // finishes.
            Coil.imageLoader(holder.imageView.context).enqueue(request)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Passes false because RecyclerView attaches the item view itself, while the parent still
        // supplies its layout params.
        val photoView = layoutInflater.inflate(LayoutIds.galleryItem, parent, false)
        return PhotoViewHolder(photoView)
    }
}
