/*
 * Shows paged PhotoEvidency items as image cards and loads each file with Coil from the app's
 * local storage directory. The differ matches items by id. Tapping a card sends the item's id and
 * position to the ItemClickListener given at construction.
 */
package app.envelope.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.signature.IdResources
import br.com.cylerel.vistorias.signature.LayoutIds
import br.com.cylerel.vistorias.storage.repository.LocalStorage
import coil.Coil
import coil.request.ImageRequest
import signature.PhotoEvidency

class ImageListAdapter(private val listener: ItemClickListener) :
  PagedListAdapter<PhotoEvidency, ImageListAdapter.ImageViewHolder>(object :
    DiffUtil.ItemCallback<PhotoEvidency>() {

    override fun areItemsTheSame(
      oldItem: PhotoEvidency,
      newItem: PhotoEvidency
    ): Boolean = oldItem.id == newItem.id

    // Contents are never treated as equal, so items are always rebound.
    override fun areContentsTheSame(oldItem: PhotoEvidency, newItem: PhotoEvidency): Boolean = false
  }) {

  private fun notifyClick(photoEvidency: PhotoEvidency, position: Int, view: View) {
    listener.onItemClick(photoEvidency.id, position)
  }

  override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
    val photoEvidency = getItem(position)
    val imageView = holder.imageView
    // Joins the storage root and the item's relative path, for example "/data/files" and "a.jpg"
    // give "/data/files/a.jpg". The item at this position must be loaded.
    val path = "${LocalStorage.getStoragePath(holder.imageView.context)}/${photoEvidency!!.filePath}"
    // Enqueued asynchronously with the ImageView as target, so the image appears once loading
    // finishes.
    Coil.imageLoader(imageView.context).enqueue(
      ImageRequest.Builder(imageView.context).data(path).target(imageView).build()
    )

    holder.cardView.setOnClickListener {
      // Sends the position captured at this bind, which each rebind refreshes.
      notifyClick(photoEvidency, position, it)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder =
    ImageViewHolder(
      LayoutInflater.from(parent.context).inflate(LayoutIds.IMAGE_GRID_ITEM, parent, false)
    )

  inner class ImageViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
    // Both views are looked up once per holder, not on every bind.
    val imageView: ImageView = rootView.findViewById(IdResources.EVIDENCE_IMAGE_ONLY)
    val cardView: CardView = rootView.findViewById(IdResources.EVIDENCE_IMAGE_WRAPPER)
  }

}
