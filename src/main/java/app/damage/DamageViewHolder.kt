/*
 * Shows one damage row in a RecyclerView and fills it from a DamageWithChildren. bind stores the
 * position, starts a thumbnail load, sets the title, detail and validation icon, and wires the
 * info button. Item clicks and long clicks go to a Listener with the position from the last bind,
 * so setListener and bind must run before clicks mean anything. Each rebind cancels the earlier
 * thumbnail load through the stored Disposable, so a recycled row never gets a stale image.
 */
package app.damage

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.AppLogger
import app.inspection.DamageWithChildren
import app.storage.BitmapUtils
import app.dialog.ValidationDialog
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import androidx.core.content.ContextCompat as ContextColors
import java.io.File

class DamageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

	interface Listener {
		fun onClick(position: Int)
		fun onLongClick(position: Int): Boolean
	}

	private var listener: Listener? = null
	/**
	 * Stays -1 until the first bind, so a click before that passes -1 to the listener.
	 */
	private var boundPosition: Int = -1

	/**
	 * Sizes are in dp and are turned into pixels in loadPhoto before the image request is sized.
	 */
	private val thumbWidth = 64 // in dp
	private val thumbHeight = 48 // in dp

	private val photoView: ImageView = itemView.findViewById(R.id.damage_photo)
	private val titleView: TextView = itemView.findViewById(R.id.damage_item_title)
	/**
	 * Read once so a row with a description can get back the theme colour after a recycled row was
	 * tinted red.
	 */
	private val defaultTitleColor = titleView.textColors
	private var photoRequest: Disposable? = null
	private val detailView: TextView = itemView.findViewById(R.id.damage_item_detail)
	private val infoButton: View = itemView.findViewById(R.id.info_button)
	private val statusIcon: ImageView = itemView.findViewById(R.id.status_icon)

	/**
	 * Sets up the click listeners of the item view.
	 */
	init {
		itemView.setOnClickListener(this::onItemClick)
		itemView.setOnLongClickListener(this::onItemLongClick)
	}

	private fun onItemClick(view: View) {
		listener?.onClick(boundPosition)
	}

	/**
	 * Returns false when no listener is set, so the long press is not consumed.
	 */
	private fun onItemLongClick(view: View) =
			listener?.onLongClick(boundPosition) ?: false

	private fun showValidationDialog(
			damage: DamageWithChildren,
			view: View
	) {
		try {
			// The cast to Activity and the !! on validationResult can both throw, and the catch
			// below logs the error instead of crashing.
			val dialog = ValidationDialog(
					statusIcon.context as Activity,
					statusIcon,
					damage.damage.validationResult!!.flatMessage)
			dialog.reposition()
			// reposition runs again once the dialog is shown, on top of the call made before show.
			dialog.setOnShowListener { di -> onDialogShow(dialog, di) }
			dialog.show()
		} catch (e: Exception) {
			AppLogger.logNonFatal(e)
		}
	}

	private fun onDialogShow(
			dialog: ValidationDialog,
			di: DialogInterface
	) {
		dialog.reposition()
	}

	private fun loadPhoto(
			damage: DamageWithChildren,
			photoElement: ImageView,
			fragment: Fragment
	) {
		// Cancels the load started for the row's earlier item, so an old image cannot land in the
		// reused view.
		photoRequest?.dispose()
		photoRequest = null
		var path = damage.photos
				.firstOrNull()
				?.damagePhoto
				?.getPhotoPath()
		// When no photo has a path, the first video's stored file is used as the thumbnail source.
		if (path == null) {
			path = damage.videos
					.firstOrNull()
					?.damageVideo
					?.getStoredFilePath()
		}
		if (path == null) {
			photoElement.setImageResource(R.drawable.baseline_add_a_photo_24)
			return
		}

		val context = photoElement.context
		val file = File(path)
		// A missing file or a fragment that is detached or leaving shows the placeholder and
		// starts no load.
		if (!file.exists() || !fragment.isAdded || fragment.isRemoving || fragment.activity == null) {
			photoElement.setImageResource(R.drawable.baseline_add_a_photo_24)
			return
		}

		val imageLoader = Coil.imageLoader(photoElement.context)

		val request = ImageRequest.Builder(photoElement.context)
				.data(file)
				.target(photoElement)

		// resize the thumbnail
		val targetWidth = BitmapUtils.dpToPx(context, thumbWidth.toFloat()).toInt()
		val targetHeight = BitmapUtils.dpToPx(context, thumbHeight.toFloat()).toInt()
		request.size(targetWidth, targetHeight)
		request.error(R.drawable.baseline_add_a_photo_24)

		// Build and enqueue the request
		photoRequest = imageLoader.enqueue(request.build())
	}

	/**
	 * Bind a damage item to the view.
	 *
	 * @param damage   Damage item to bind.
	 */
	fun bind(
			damage: DamageWithChildren,
			position: Int,
			fragment: Fragment
	) {
		// Returns without touching any view, so the row keeps whatever it showed before.
		if (fragment.activity == null) {
			return
		}
		boundPosition = position

		loadPhoto(damage, photoView, fragment)

		// A null or empty description shows the no-title string in red.
		if (!damage.damage.description.isNullOrEmpty()) {
			titleView.text = damage.damage.description
			titleView.setTextColor(defaultTitleColor)
		} else {
			titleView.text = itemView.context.getString(R.string.no_title)
			val color = ContextColors.getColor(titleView.context, R.color.red)
			titleView.setTextColor(color)
		}

		// resolved is nullable, and only true picks the not-applicable text; null and false both
		// show the cost.
		if (damage.damage.resolved == true) {
			detailView.text = itemView.context.getString(R.string.is_not_applicable)
		} else {
			detailView.text = damage.damage.getCostText(detailView.context)

		}

		// validationResult must be non-null here, or the !! throws during binding.
		val status = damage.damage.validationResult!!.status
		val context = itemView.context
		statusIcon.setImageDrawable(status.getIcon(context, true))
		if (damage.damage.validationResult!!.messages.isNotEmpty()) {
			infoButton.setOnClickListener { view: View -> showValidationDialog(damage, view) }
		} else {
			// Clears the handler so a recycled row cannot open the dialog of its earlier item.
			infoButton.setOnClickListener(null)
		}
	}

	fun setListener(onClickListener: Listener) {
		listener = onClickListener
	}
}
