/*
 * Shows an inspection's property on an embedded Google map together with the device's own
 * position, inside a card that may sit in a scrolling parent. onViewCreated first builds the child
 * map fragment and a location source. Each inspection the view model emits then fills the address
 * label and, once the map is ready, geocodes the address off the main thread, places the property
 * marker, frames the camera and passes the coordinates to Chat. The inner CurrentLocationSource
 * owns the fused location client and the permission prompt, and its needsLocation flag works with
 * onPause and onResume to decide when tracking restarts. Touches on the map image stop the parent
 * ScrollView from intercepting, so the map can be panned.
 */
package br.com.cylerel.vistorias.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ScrollView
import androidx.lifecycle.lifecycleScope
import app.binding.ButtonCardBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.model.ChannelParameters
import br.com.cylerel.vistorias.chat.model.CheckoutParameter
import br.com.cylerel.vistorias.chat.model.LatLong
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.database.model.Address
import br.com.cylerel.vistorias.database.model.Inspection
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.LocationSource
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import extensions.hide
import extensions.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppLogger
import app.location.LocationClient.Companion.hasLocationPermission
import permissions.PermissionUtils
import permissions.PermissionUtils.requestLocationPermission

class InspectionSummaryMapFragment : BaseFragment() {
    private var map: GoogleMap? = null
    /**
     * Property position that last got a marker. onMapReady resets it to null so each new
     * inspection redraws its marker, and moveCamera and moveToLocation read it for framing.
     */
    private var realEstateLocation: LatLng? = null

    private var binding: ButtonCardBinding? = null

    /**
     * Supplied by setParentScrollable; while it is null, map touches never change how the parent
     * handles scrolling.
     */
    private var scrollView: ScrollView? = null

    private var mapFragment: SupportMapFragment? = null

    /**
     * Created only in setupMap and only when Play services are available, so every use is
     * null-safe.
     */
    private var locationSource: CurrentLocationSource? = null

    fun setParentScrollable(parentScrollable: ScrollView) {
        scrollView = parentScrollable
    }

    /**
     * Falls back to the default enter animation when the base class gives none, and keeps the view
     * on a hardware layer only while that animation runs.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        var fabMoveAnimation = super.onCreateAnimation(transit, enter, nextAnim)

        if (fabMoveAnimation == null) {
            fabMoveAnimation = AnimationUtils.loadAnimation(activity, R.anim.nav_default_enter_anim)
        }

        if (fabMoveAnimation != null) {
            view?.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            fabMoveAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    view?.setLayerType(View.LAYER_TYPE_NONE, null)
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
        }

        return fabMoveAnimation!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ButtonCardBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    /**
     * After this, requireBinding throws, so no code may touch the views later.
     */
    override fun onDestroy() {
        super.onDestroy()

        binding = null
    }

    /**
     * Stops updates before the base pause. stopLocationUpdates also sets needsLocation again while
     * permission is held, so onResume can restart tracking.
     */
    override fun onPause() {
        locationSource?.stopLocationUpdates()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Restarts only while no fix has been recorded; startIfNeeded then also requires
        // needsLocation.
        if (locationSource?.currentLatLng() == null) {
            locationSource?.startIfNeeded()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The lambda starts tracking; it is handed to PermissionUtils for the coarse-location
        // result.
        PermissionUtils.handleRequestResult(activity, Manifest.permission.ACCESS_COARSE_LOCATION, permissions, grantResults) {
            locationSource?.startLocationTracking()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before observing, because populateMap needs mapFragment and
        // updateRealEstateMarker uses locationSource.
        setupMap()

        inspectionViewModel.getInspectionData().observe(
            viewLifecycleOwner,
            { inspection: Inspection? ->
                if (inspection == null || context == null) {
                    return@observe
                }

                try {
                    populateInspection(inspection)
                } catch (exception: Exception) {
                    AppLogger.logNonFatal(exception)
                }
            }
        )
    }

    /**
     * Throws NullPointerException before onCreateView or after onDestroy.
     */
    private fun requireBinding(): ButtonCardBinding {
        return binding!!
    }

    private fun setupMap() {
        // Set before the Play services check, so the touch handling applies whether or not the map
        // can be shown.
        requireBinding().image.setOnTouchListener { v, event -> onMapTouch(v, event) }

        val availability = GoogleApiAvailability.getInstance()
        val resultCode = availability.isGooglePlayServicesAvailable(requireActivity())

        if (resultCode == ConnectionResult.SUCCESS) {
            // Reuses a map fragment the child manager already holds, such as one restored with
            // saved state, instead of adding a second one.
            mapFragment = childFragmentManager.findFragmentById(R.id.my_map) as? SupportMapFragment

            if (mapFragment == null) {
                mapFragment = SupportMapFragment.newInstance()

                childFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.nav_default_enter_anim,
                        R.anim.nav_default_enter_anim,
                        R.anim.nav_default_enter_anim,
                        R.anim.nav_default_enter_anim
                    )
                    .replace(R.id.my_map, mapFragment!!)
                    .commit()
            }

            if (locationSource == null) {
                locationSource = CurrentLocationSource(requireActivity())
            }
        } else {
            // On this path no map fragment or location source exists, so populateMap does nothing.
            showPlayServicesError(resultCode)
        }
    }

    /**
     * Runs each time the map is ready for an emitted inspection. Clearing the map and
     * realEstateLocation makes updateRealEstateMarker treat the position as new and draw it again.
     */
    private fun onMapReady(inspection: Inspection, map: GoogleMap) {
        this.map = map

        map.clear()
        this.realEstateLocation = null

        this.map?.uiSettings?.run {
            isMapToolbarEnabled = false
            isMyLocationButtonEnabled = false
        }

        // Geocoding runs on IO. Afterwards the coroutine stops if the fragment lost its context or
        // is hidden, because the map and getString need an attached fragment.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val realEstateAddress = withContext(Dispatchers.IO) {
                    // Skips geocoding when the fragment is already hidden and yields null.
                    if (isVisible) inspection.address.ensureLatLng(requireContext()) else null
                }

                if (context == null || !isVisible) {
                    return@launch
                }

                // Called even with a null address, so the location source and my-location layer
                // are still attached to the map.
                updateRealEstateMarker(inspection.markerIcon(requireContext()), realEstateAddress)

                // Chat parameters are set only when coordinates are known.
                if (realEstateAddress == null) {
                    return@launch
                }

                val channelParameters = ChannelParameters(
                    CheckoutParameter(
                        latLong = LatLong(realEstateAddress.latitude, realEstateAddress.longitude),
                        notificationTitle = getString(R.string.realtor_inspection_info, inspection.inspectorName),
                        notificationBody = getString(R.string.realtor_inspection_subtitle)
                    )
                )

                // Stored under the inspection's uuid with the property coordinates and the
                // inspector-named notification text.
                Chat.setChannelParameters(inspection.uuid, channelParameters)
            } catch (exception: Exception) {
                AppLogger.logNonFatal(exception)
            }
        }
    }

    /**
     * inspectionStatus is the marker icon. A new marker and camera move happen only when the
     * coordinates differ from the last marked ones; right after onMapReady the stored value is
     * null, so null != latitude is true and the marker is drawn.
     */
    private fun updateRealEstateMarker(inspectionStatus: BitmapDescriptor, realEstateLocation: LatLng?) {
        realEstateLocation?.let { location ->
            val hasDifferentLatitude = this.realEstateLocation?.latitude != location.latitude
            val hasDifferentLongitude = this.realEstateLocation?.longitude != location.longitude

            if (hasDifferentLatitude || hasDifferentLongitude) {
                val markerOptions = MarkerOptions().position(location).icon(inspectionStatus)

                map?.addMarker(markerOptions)
                // map.clear also removed the current-location marker, so it is drawn again when a
                // fix is already known.
                locationSource?.currentLatLng()?.run {
                    locationSource?.addLocationMarker(this)
                }

                this.realEstateLocation = location

                // Frames both points when a fix exists, otherwise it only has the property to
                // include.
                moveCamera(map, locationSource?.currentLatLng(), this.realEstateLocation)
            }
        }

        // Once the my-location layer is on, the map calls activate on this source, which stores
        // the listener and runs startIfNeeded.
        map?.setLocationSource(locationSource)
        // Only enabled when permission is held, since the my-location layer requires it.
        if (hasLocationPermission(requireActivity())) {
            map?.isMyLocationEnabled = true
        }
    }

    private fun populateInspection(inspection: Inspection) {
        populateSubviews(inspection)
        populateMap(inspection)
    }

    private fun populateMap(inspection: Inspection) {
        mapFragment?.getMapAsync { map ->
            onMapReady(inspection, map)
        }
    }

    /**
     * An empty address line hides the label. Otherwise the label shows the line and opens it in
     * Google Maps when tapped.
     */
    private fun populateSubviews(inspection: Inspection?) {
        inspection?.run {
            try {
                this@InspectionSummaryMapFragment.lifecycleScope.launch(Dispatchers.Main) {
                    val address = withContext(Dispatchers.IO) { this@run.address }

                    if (address.formatAddressLine().isEmpty()) {
                        requireBinding().label.hide()
                    } else {
                        requireBinding().label.show()
                        requireBinding().label.text = address.formatAddressLine()
                        requireBinding().label.setOnClickListener { view ->
                            openInMaps(address, view)
                        }
                    }
                }
            } catch (exception: Exception) {
                requireBinding().label.hide()
                AppLogger.logNonFatal(exception)
            }
        }
    }

    /**
     * allow = true lets the parent scroll view intercept touches again; false keeps them for the
     * map.
     */
    private fun setParentTouchEvents(allow: Boolean) {
        scrollView?.requestDisallowInterceptTouchEvent(!allow)
    }

    /**
     * Without a property location it zooms to level 17 on the current fix, if there is one.
     * Otherwise it fits both points in bounds.
     */
    private fun moveCamera(map: GoogleMap?, currentLocation: LatLng?, realEstateLocation: LatLng?) {
        if (realEstateLocation == null) {
            if (currentLocation != null) {
                map?.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 17f), null)
            }

            return
        }

        val boundsBuilder = LatLngBounds.Builder()

        currentLocation?.let { since ->
            boundsBuilder.include(since)
        }

        boundsBuilder.include(realEstateLocation)

        // With no map view there is nothing to fit, so the camera stays put.
        val view = mapFragment?.view ?: return

        // Taken from the current height, so an 800 px map gives 200 px of padding, and an
        // unmeasured view gives 0.
        val padding = view.height / 4

        // The bounds update waits for a layout pass, since a bounds camera needs a laid-out map.
        // If the fragment is hidden at that pass, the listener stays registered and tries again on
        // the next one.
        view.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (!isVisible) {
                        return
                    }

                    try {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        val bounds = boundsBuilder.build()
                        val cameraUpdate =
                            CameraUpdateFactory.newLatLngBounds(bounds, padding)
                        map?.animateCamera(cameraUpdate, null)
                    } catch (exception: Exception) {
                        AppLogger.logNonFatal(exception)
                    }
                }
            }
        )
    }

    /**
     * Down and move keep the parent from intercepting, so dragging pans the map instead of
     * scrolling. Up gives scrolling back and consumes the event, and any other action is passed to
     * performClick.
     */
    private fun onMapTouch(view: View?, event: MotionEvent) =
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Disallow ScrollView to intercept touch events
                setParentTouchEvents(false)
                false
            }

            MotionEvent.ACTION_UP -> {
                // Allow ScrollView to intercept touch events
                setParentTouchEvents(true)
                // Event handled
                true
            }

            MotionEvent.ACTION_MOVE -> {
                setParentTouchEvents(false)
                false
            }

            else -> view?.performClick() ?: false
    }

    private fun resolvePlayServicesError(resultCode: Int, view: View) {
        try {
            // Request code 0. A null intent, meaning there is no resolution, does nothing.
            GoogleApiAvailability.getInstance().getErrorResolutionPendingIntent(requireContext(), resultCode, 0)
                ?.send()
        } catch (e: PendingIntent.CanceledException) {
            e.printStackTrace()
        }
    }

    /**
     * The error container is always shown. The resolve button appears only for codes the user can
     * fix.
     */
    private fun showPlayServicesError(resultCode: Int) {
        requireBinding().container.show()

        if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
            requireBinding().button.show()
            requireBinding().button.setOnClickListener { view ->
                resolvePlayServicesError(resultCode, view)
            }
        }
    }

    /**
     * Does nothing without coordinates. The geo URI carries latitude, longitude and the encoded
     * address as a query.
     */
    private fun openInMaps(address: Address, view: View) {
        val latLng = address.toLatLng()

        if (latLng == null) {
            return
        }

        try {
            val uri = Uri.parse("geo:${latLng.latitude},${latLng.longitude}?q=${Uri.encode(address.formatAddressLine())}")
            val mapIntent = Intent(Intent.ACTION_VIEW, uri)
            // Limited to the Google Maps app. If it is missing, startActivity throws and the catch
            // below logs it.
            mapIntent.setPackage("com.google.android.apps.maps")

            startActivity(mapIntent)
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }

    /**
     * Inner, so it can read the fragment's map, realEstateLocation, context and moveCamera.
     */
    private inner class CurrentLocationSource(private val activity: Activity) : LocationSource {
        private val fusedClient: FusedLocationProviderClient

        /**
         * Most recent fix. currentLatLng derives from it, and onLocationResult compares new fixes
         * against it.
         */
        private var lastLocation: Location? = null

        private var locationRequest: LocationRequest? = null

        /**
         * Stays true until tracking has started with permission. A grant at the prompt starts
         * tracking from onRequestPermissionsResult.
         */
        private var needsLocation = true

        private var listener: LocationSource.OnLocationChangedListener? = null

        override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
            listener = onLocationChangedListener

            startIfNeeded()
        }

        override fun deactivate() {
            stopLocationUpdates()
        }

        /**
         * Draws the drawable into a bitmap at its intrinsic size, because marker icons are built
         * from bitmaps. A missing context or drawable means no marker.
         */
        fun addLocationMarker(location: LatLng) {
            if (context == null) {
                return
            }

            val drawable = ContextCompat.getDrawable(context!!, R.drawable.currentdestination) ?: return

            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val bitmap: Bitmap =
                Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas()
            canvas.setBitmap(bitmap)
            drawable.draw(canvas)

            val markerOptions = MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromBitmap(bitmap))

            map?.addMarker(markerOptions)
        }

        fun currentLatLng() = lastLocation?.let { LatLng(it.latitude, it.longitude) }

        /**
         * With permission it clears needsLocation and reads the last known fix. onLocationResult
         * turns a null result into continuous updates.
         */
        fun startLocationTracking() {
            // Without permission, the prompt is shown; a grant starts tracking from
            // onRequestPermissionsResult.
            if (!hasLocationPermission(activity)) {
                // Ask permission
                requestLocationPermission(requireActivity(), this@InspectionSummaryMapFragment)
            } else {
                needsLocation = false

                fusedClient.lastLocation.addOnSuccessListener {
                    onLocationResult(it)
                }
            }
        }

        fun startIfNeeded() {
            if (needsLocation) {
                startLocationTracking()
            }
        }

        fun stopLocationUpdates() {
            // Set only while the permission is held, so resuming restarts tracking but a denied
            // prompt is not asked again at every resume.
            needsLocation = hasLocationPermission(activity)

            fusedClient.removeLocationUpdates(callback)
        }

        /**
         * Serves as the update callback. Each delivery takes the newest of a batch, storing it and
         * notifying the map's listener, but adds no marker and moves no camera.
         */
        private val callback = object : LocationCallback(), OnSuccessListener<Location> {
            override fun onLocationResult(locationResult: LocationResult) {
                val location = locationResult
                    .locations
                    .lastOrNull()

                if (location != null) {
                    lastLocation = location
                    listener?.onLocationChanged(location)
                }
            }

            override fun onSuccess(location: Location?) {
                if (location != null) {
                    lastLocation = location
                }
            }
        }

        init {
            fusedClient = LocationServices.getFusedLocationProviderClient(activity)
        }

        /**
         * High accuracy every 3 s, no faster than 1 s, with batched delivery delayed by up to 180
         * s.
         */
        private fun createLocationRequest() {
            locationRequest = LocationRequest.Builder(
                LocationRequest.PRIORITY_HIGH_ACCURACY,
                3000L
            )
                .setMaxUpdateDelayMillis(180000L)
                .setMinUpdateIntervalMillis(1000L)
                .build()
        }

        /**
         * With a fix it draws the marker and frames both points. Without one it zooms to the
         * property at level 10, if known.
         */
        private fun moveToLocation(location: Location?) {
            if (location != null) {
                val currentLocation = LatLng(location.latitude, location.longitude)

                addLocationMarker(currentLocation)

                moveCamera(map, currentLocation, realEstateLocation)
            } else {
                realEstateLocation?.let { realEstateLocation ->
                    map?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            realEstateLocation,
                            10f
                        )
                    )
                }
            }
        }

        @SuppressLint("MissingPermission")
        private fun requestLocationUpdates() {
            createLocationRequest()

            // Reached only from the permitted branch of startLocationTracking. Delivery on the
            // main looper lets the callback touch lastLocation and the map listener directly.
            fusedClient.requestLocationUpdates(
                locationRequest!!,
                callback,
                Looper.getMainLooper()
            )
        }

        /**
         * A null last-known fix starts continuous updates. Otherwise the listener is always
         * notified, but marker and camera change only for new coordinates: from (10,20), a fix at
         * (10,21) moves, (10,20) does not, and any other latitude moves.
         */
        private fun onLocationResult(location: Location?) {
            if (location == null) {
                requestLocationUpdates()
            } else {
                listener?.onLocationChanged(location)

                when {
                    lastLocation?.latitude == location.latitude -> {
                        if (lastLocation?.longitude != location.longitude) {
                            lastLocation = location

                            moveToLocation(location)
                        }
                    }

                    else -> {
                        lastLocation = location

                        moveToLocation(location)
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance() = InspectionSummaryMapFragment()
    }
}
