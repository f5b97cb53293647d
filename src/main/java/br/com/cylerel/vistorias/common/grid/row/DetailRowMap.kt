/*
 * Shows an inspection's static map as one row of a details grid: it displays either the stored map
 * image or a prompt to request one. bindView picks the state from whether the map file exists and
 * whether the inspection is editable, then wires the request and remove buttons. requestStaticMap
 * fetches and saves a map on an IO thread, then back on the main thread either loads the image or
 * shows a red error message. bindView must run before the other methods, because it stores the
 * activity, inspection and holder that they read.
 */
package br.com.cylerel.vistorias.common.grid.row

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.Address
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionMapHelper
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.ui.home.InspectionDetailsFragment.DetailsCallback
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppLogger
import app.core.KeyboardUtils

class DetailRowMap : GridRow() {
    /**
     * Set through setType; getType throws until then, because the value starts null and is read
     * with !!.
     */
    private var sectionId: String? = null
    private var parentView: ViewGroup? = null
    private var holder: MapRowHolder? = null
    /**
     * activity, inspection and holder stay null until bindView runs. Until then, requestStaticMap
     * does nothing and loadMapImage returns early.
     */
    private var activity: FragmentActivity? = null
    private var fragment: Fragment? = null
    private var inspection: Inspection? = null

    fun setFragment(fragment: Fragment?) {
        this.fragment = fragment
    }

    override fun getType(): String {
        return sectionId!!
    }

    override fun getViewType(): Int {
        // Every map row reports the same constant view type.
        return 7
    }

    override fun setParent(parent: ViewGroup) {
        parentView = parent
    }

    override fun setType(sectionId: String) {
        this.sectionId = sectionId
    }

    override fun inflateView(context: Context): View {
        // parentView supplies layout parameters only, since attachToRoot is false; the grid
        // attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.details_row_map, parentView, false)
    }

    override fun createHolder(rowView: View): MapRowHolder {
        val holder = MapRowHolder()
        holder.containerView = rowView.findViewById(R.id.map_container)
        holder.mapView = rowView.findViewById(R.id.map)
        holder.messageView = rowView.findViewById(R.id.map_status)
        holder.retryButton = rowView.findViewById(R.id.map_retry)
        holder.loadingView = rowView.findViewById(R.id.map_loading)
        holder.removeView = rowView.findViewById(R.id.map_remove)
        holder.staticMapImage = rowView.findViewById(R.id.map_image)
        return holder
    }

    override fun bindView(
        activity: InspectionHubActivity, viewHolder: Any, inspection: Inspection,
        listener: DetailsCallback
    ) {
        val holder = viewHolder as MapRowHolder
        this.activity = activity
        this.inspection = inspection
        this.holder = holder

        val mapFile = InspectionMapHelper.create(activity, inspection).mapFile
        // True only when the helper returns a file and that file exists on disk.
        val storedInDatabase = mapFile != null && mapFile.exists()

        // With no stored map and a locked inspection, there is nothing to show or request, so the
        // whole row is hidden.
        if (!storedInDatabase && !inspection.isEditable) {
            holder.containerView!!.visibility = View.GONE
            return
        }

        if (storedInDatabase) {
            // mapView is the request area, so it is hidden while a stored map is shown.
            holder.mapView!!.visibility = View.GONE
            loadMapImage()
        } else {
            holder.mapView!!.visibility = View.VISIBLE
        }

        // A stored map still shows on a locked inspection, but it cannot be removed.
        if (!inspection.isEditable) {
            holder.removeView!!.visibility = View.GONE
        }

        // Both listeners pass this row as the map argument, so the click handlers act on the row
        // that was bound.
        holder.retryButton!!.setOnClickListener { view: View ->
            onMapClicked(activity, inspection, this, view)
        }
        holder.removeView!!.setOnClickListener { view: View ->
            onRemoveMapClicked(activity, inspection, this, view)
        }
    }

    private fun loadMapImage() {
        val inspection = inspection
        // The path is read from the inspection's address, not from the helper's file. The image
        // loads only while the activity is at least RESUMED, so a bind while paused leaves the
        // image view as it was.
        if (inspection != null &&
            inspection.address != null &&
            (inspection.address as Address).mapFilePath != null &&
            activity != null &&
            activity!!.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            try {
                val holder = holder
                if (holder != null) {
                    val imageView: ImageView? = holder.staticMapImage
                    if (null != imageView) {
                        // Create an image loader.
                        val imageLoader = Coil.imageLoader(imageView.context)

                        // Build a request that loads the stored map into the image view.
                        val request = ImageRequest.Builder(imageView.context)
                            .data((inspection.address as Address).mapFilePath)
                            .target(imageView)
                            .memoryCachePolicy(CachePolicy.DISABLED)
                            .placeholder(R.drawable.logo)
                            .build()

                        imageLoader.enqueue(request)
                    }
                }
            } catch (e: Exception) {
                // Failures are only logged, and the row keeps whatever it showed before.
                AppLogger.logNonFatal(e)
            }
        }
    }

    private fun showError(statusMessageId: Int) {
        // Passing false hides the spinner and shows the button and message, which then carry the
        // error text.
        setMapVisibility(false)
        holder?.apply {
            messageView?.setText(statusMessageId)
            messageView?.setTextColor(Color.RED)
            retryButton?.setText(R.string.google_maps_info_click_to_request)
        }
    }

    /**
     * true means the loading state: spinner shown, button and message hidden. false is the
     * reverse.
     */
    private fun setMapVisibility(shouldShow: Boolean) {
        holder?.apply {
            loadingView?.visibility = if (shouldShow) View.VISIBLE else View.GONE
            retryButton?.visibility = if (shouldShow) View.GONE else View.VISIBLE
            messageView?.visibility = if (shouldShow) View.GONE else View.VISIBLE
        }
    }

    private fun onMapClicked(
        activity: InspectionHubActivity,
        inspection: Inspection,
        map: DetailRowMap,
        view: View?
    ) {
        KeyboardUtils.hideKeyboardFromActivity(activity)
        AppLogger.logUserAction("Requested static map for inspection '" + inspection.currentBuilding().getStringId() + "'")
        // The false argument asks for the map without the current coordinates; the flag is passed
        // unchanged to getAndSaveStaticMap.
        map.requestStaticMap(false)
    }

    private fun onRemoveMapClicked(
        activity: InspectionHubActivity, inspection: Inspection,
        map: DetailRowMap, view: View?
    ) {
        val mapFile = InspectionMapHelper.create(activity, inspection).mapFile
        // With no file from the helper, nothing changes. The result of delete is ignored, so the
        // image is cleared and the request state shown even if the file remained.
        if (mapFile != null) {
            mapFile.delete()
            map.holder?.staticMapImage?.setImageDrawable(null)
            AppLogger.logUserAction("Removed static map for inspection '" + inspection.currentBuilding().getStringId() + "'")
            map.showRequestState()
        }
    }

    private fun showRequestState() {
        setMapVisibility(false)
        holder?.apply {
            mapView?.visibility = View.VISIBLE
            retryButton?.setText(R.string.google_maps_info_click_to_request)
            messageView?.setText(R.string.google_maps_info)
            // Throws if bindView never ran, because activity would still be null.
            messageView?.setTextColor(ContextCompat.getColor(activity!!, R.color.colorInfo))
            loadingView?.visibility = View.GONE
        }
    }

    /**
     * The same as requestStaticMap, except that exceptions thrown while starting the request are
     * logged instead of propagated.
     */
    fun retryStaticMap() {
        try {
            requestStaticMap(false)
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }

    fun requestStaticMap(useCurrentLatLng: Boolean) {
        // Shows the spinner before the fetch begins, so the button cannot be seen during the
        // request.
        setMapVisibility(true)
        val activity = activity
        if (activity != null) {
            // The coroutine is tied to the activity's lifecycle, so it is cancelled with the
            // activity; it resumes on the main thread to update views.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                val result = withContext(Dispatchers.IO) {
                    InspectionMapHelper.create(activity, inspection!!).getAndSaveStaticMap(useCurrentLatLng, true)
                }

                when (result) {
                    InspectionMapHelper.GetStaticMapResult.SUCCESS -> {
                        // Show the map.
                        holder!!.mapView!!.visibility = View.GONE
                        loadMapImage()
                    }
                    // Every failure result goes through showError, each with its own message.
                    InspectionMapHelper.GetStaticMapResult.NO_INTERNET_CONNECTION -> showError(R.string.google_maps_error_net)
                    InspectionMapHelper.GetStaticMapResult.ADDRESS_NOT_FOUND -> showError(R.string.google_maps_error_address)
                    InspectionMapHelper.GetStaticMapResult.UNKNOWN -> showError(R.string.google_maps_error_generic)
                }
            }
        }
    }

    /**
     * Filled by createHolder from the layout ids. bindView dereferences containerView, mapView,
     * removeView and retryButton with !!, so the layout must contain those views.
     */
    inner class MapRowHolder : GridRow.RowHolder {
        var containerView: View? = null
        var mapView: View? = null
        var messageView: TextView? = null
        var retryButton: MaterialButton? = null
        var loadingView: View? = null
        var removeView: View? = null
        var staticMapImage: ImageView? = null
    }
}
