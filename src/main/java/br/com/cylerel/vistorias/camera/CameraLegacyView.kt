/*
 * Shows a back-camera preview through Fotoapparat and saves photos as temporary JPEG files in the
 * app's external pictures directory. startPreview inflates the layout, binds the views and builds
 * the camera configuration without opening the camera. capturePhoto then starts the camera and
 * reads its capabilities, and switchCamera stops it. A capture click goes to takePhoto. Outside
 * BOOST, takePhoto asks Fotoapparat for a picture and saves it in the background; in BOOST, it
 * sets pendingBoostCapture so the frame processor encodes the next preview frame from NV21 to
 * JPEG. Both routes raise photosTakedCount and call photoTakenListener on success, and every
 * preview frame also re-checks the view's rotation and size.
 */
package br.com.cylerel.vistorias.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import androidx.lifecycle.LifecycleCoroutineScope
import app.core.AppLogger
import io.fotoapparat.Fotoapparat
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.exception.camera.UnsupportedLensException
import io.fotoapparat.parameter.ScaleType
import app.camera.config.CameraConfiguration
import io.fotoapparat.capability.Capabilities
import io.fotoapparat.log.logcat
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.auto
import io.fotoapparat.selector.autoFlash
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.autoRedEye
import io.fotoapparat.selector.back
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.continuousFocusVideo
import io.fotoapparat.selector.fiftyHz
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.infinity
import io.fotoapparat.selector.macro
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.selector.none
import io.fotoapparat.selector.off
import io.fotoapparat.selector.on
import io.fotoapparat.selector.sixtyHz
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.torch
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Camera screen driven by Fotoapparat. Normal shots go through fotoapparat.takePicture(). In BOOST mode the
 * next preview frame is saved as the photo instead.
 */
internal class CameraLegacyView(
    context: Context,
    controlConfig: CameraControlConfiguration,
    preferences: SharedPreferences,
    savingText: String?,
    lifecycleScope: LifecycleCoroutineScope
) : CustomCameraView(context, controlConfig, preferences, null, savingText = savingText, lifecycleScope = lifecycleScope) {

    override lateinit var cameraView: CameraView
    private lateinit var focusView: FocusView
    /**
     * Guards fotoapparat.start and stop so that each runs once per pair; capturePhoto sets it and
     * switchCamera clears it.
     */
    private var started: Boolean = false
    /**
     * takePhoto sets this in BOOST mode, and the frame processor clears it after handling one
     * frame, so one click saves at most one preview frame.
     */
    private var pendingBoostCapture: Boolean = false
    private lateinit var fotoapparat: Fotoapparat
    /**
     * This is the base configuration. updateFlashIcon passes copies of it that differ only in
     * flashMode and never reassigns it, so each flash change starts from these selectors.
     */
    private lateinit var cameraConfig: CameraConfiguration
    /**
     * Holds the last rotation applied to cameraView. It is null until the first frame, so the
     * first frame always sets the rotation and layout.
     */
    private var rotationDegrees: Float? = null

    /**
     * View updates are posted to the main dispatcher because Android views may only be changed on
     * the main thread. Work is done only when frame.rotation differs from the value stored last time.
     */
    private fun verifyCameraView(frame: Frame) {
        lifecycleScope?.launch(Dispatchers.Main) {
            if (rotationDegrees == null || rotationDegrees != frame.rotation) {
                rotationDegrees = frame.rotation
                cameraView.setRotation(rotationDegrees as Float)
                // When frame.rotation is not a multiple of 180, the view is sized from the screen
                // height instead of by setCameraSizeToView.
                if (frame.rotation % 180 != 0f) {
                    // With a rotation of 90 or 270, the frame's width and height are swapped so
                    // the preview resolution matches the turned view.
                    cameraView.setPreviewResolution(frame.size.flipDimensions())
                    context.resources.displayMetrics.let { metrics ->
                        cameraView.layoutParams.apply {
                            // The division happens first: heightPixels 1920 gives height 4 * 640 =
                            // 2560 and width 1920, and heightPixels 1000 gives 4 * 333 = 1332.
                            height = 4 * (metrics.heightPixels / 3)
                            width = metrics.heightPixels
                        }
                    }
                } else {
                    cameraView.setPreviewResolution(frame.size)
                    setCameraSizeToView(cameraView)
                }
            }
        }
    }

    /**
     * Builds the callback that cameraConfig hands to Fotoapparat. It runs for each preview frame
     * and is the only place BOOST photos are written.
     */
    private fun getFrameProcessor(): (Frame) -> Unit {
        return { frame ->
            verifyCameraView(frame)
            // When a single-photo session already has its photo, no frame is saved and
            // pendingBoostCapture is left as it is.
            if (!(controlConfig.singlePhoto && photosTakedCount > 0) && pendingBoostCapture) {
                animateShutter()
                val photo: File =
                    File.createTempFile(
                        "JPEG_temp_",
                        ".jpg",
                        context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                    )
                // use closes the stream even if compression throws, and it returns
                // compressToJpeg's Boolean result as saved.
                val saved = photo
                    .outputStream()
                    .use {
                        // frame.image is read as NV21 data, with frame.size.width as width and
                        // frame.size.height as height. Null strides mean tightly packed rows. The
                        // whole frame is compressed at quality 100.
                        YuvImage(
                            frame.image,
                            ImageFormat.NV21,
                            frame.size.width,
                            frame.size.height,
                            null
                        )
                        .compressToJpeg(
                            Rect(0, 0, frame.size.width, frame.size.height),
                            100,
                            it
                        )
                    }
                // The count rises and the listener fires only if the frame was written and the file
                // exists. A failed save is logged and not counted.
                if(saved && photo.exists()) {
                    photosTakedCount++
                    photoTakenListener?.invoke(photo, captureButtonClickedTimestamp)
                } else
                    AppLogger.logNonFatal(RuntimeException("Frame processor: File '${photo.absolutePath}' doesn't exist after frame save"))

                // The flag is cleared whether or not the save worked, so a failed frame is not
                // retried on the next one.
                pendingBoostCapture = false
            }
        }
    }

    //region Listeners
    private fun onCaptureButtonClicked(view: View) {
        // The time is stamped before takePhoto, so listeners get the click time rather than the
        // time the file was saved.
        captureButtonClickedTimestamp = System.currentTimeMillis()
        takePhoto()
        savingText?.let {
            // The close button shows savingText only when one was supplied; otherwise its label
            // stays unchanged.
            closeButton.text = it
        }
    }

    private fun onCameraModeButtonClicked(view: View) {
        selectedCameraMode = selectedCameraMode.next()
    }

    private fun onCapabilitiesChanged(it: Capabilities?) {
        // A choice needs more than one mode. A device reporting only off gives size 1 and false,
        // and null capabilities give 0 and false.
        flashAvailable = (it?.flashModes?.size ?: 0) > 1
        applyControlConfig()
    }

    /**
     * A null it is treated as a failed save, as is a file that is missing afterwards; only a
     * result together with an existing file counts as a photo.
     */
    private fun onPhotoSaved(photo: File, it: Unit?) {
        if(it != null && photo.exists()) {
            photosTakedCount++
            photoTakenListener?.invoke(photo, captureButtonClickedTimestamp)
        } else {
            photoNotTakenListener?.invoke()
            AppLogger.logNonFatal(RuntimeException("Frame processor: File '${photo.absolutePath}' doesn't exist after frame save"))
        }

        // This is cleared on both paths, so takePhoto starts another save only after this one has
        // finished.
        savingPhoto = false
    }

    private fun onCameraError(error: CameraException) {
        AppLogger.logNonFatal(error)
        // An unsupported lens is reported as the camera being unavailable, with no message; every
        // other camera error passes its message on.
        when(error) {
            is UnsupportedLensException -> cameraNotAvailableCallback?.invoke(null)
            else -> cameraUnknownErrorCallback?.invoke(error.message)
        }
    }
    //endregion

    override val isPreviewRunning: Boolean
        get() = false

    @SuppressLint("CheckResult")
    override fun startPreview() {
        // The layout is inflated with a null root and then added, so it becomes a child of this
        // view.
        val rootView = inflate(context, R.layout.view_camera_legacy, null)
        addView(rootView)

        // This must come before Fotoapparat is built, because cameraView and focusView are
        // lateinit and are passed to its constructor.
        bindViews(rootView)

        //fotoapparat
        val pictureResolution = firstAvailable(
            standardRatio(highestResolution()),
            highestResolution()
        )
        // firstAvailable tries its selectors in order and uses the first one the device supports.
        // Here, as for the picture size, the highest standard-ratio size comes before the highest
        // size of any ratio.
        val previewResolution = firstAvailable(
            standardRatio(highestResolution()),
            highestResolution()
        )
        val previewFpsRange = highestFps()
        // Continuous picture focus is tried first, and continuous video focus is the last
        // fallback.
        val focusMode = firstAvailable(
            continuousFocusPicture(),
            autoFocus(),
            fixed(),
            infinity(),
            macro(),
            continuousFocusVideo()
        )
        // This is only the starting flash choice; updateFlashIcon replaces it with the mode the
        // user picked.
        val flashMode = firstAvailable(
            autoRedEye(),
            autoFlash(),
            on(),
            off()
        )
        val antiBandingMode = firstAvailable(
            auto(),
            fiftyHz(),
            none(),
            sixtyHz()
        )
        val frameProcessor = getFrameProcessor()
        // Fotoapparat pictures are encoded at quality 100, the same quality the frame processor
        // uses for BOOST frames.
        val jpegQuality = manualJpegQuality(100)

        cameraConfig = CameraConfiguration(
            frameProcessor = frameProcessor,
            previewFpsRange = previewFpsRange,
            pictureResolution = pictureResolution,
            previewResolution = previewResolution,
            focusMode = focusMode,
            flashMode = flashMode,
            jpegQuality = jpegQuality,
            antiBandingMode = antiBandingMode
        )
        // Configures the back lens without opening it; the camera only starts when capturePhoto
        // calls start.
        fotoapparat =
            Fotoapparat(
                context = context,
                view = cameraView,
                focusView = focusView,
                lensPosition = back(),
                scaleType = ScaleType.CenterInside,
                cameraConfiguration = cameraConfig,
                logger = logcat(),
                cameraErrorCallback = ::onCameraError
            )

        // This runs only after fotoapparat and cameraConfig are assigned, since updateFlashIcon
        // reads both lateinit fields.
        applyControlConfig()
        captureButton?.setOnClickListener(::onCaptureButtonClicked)
        cameraModeButton?.setOnClickListener(
            ::onCameraModeButtonClicked
        )

        // The shutter, the overlay and the preview get the same size. verifyCameraView may later
        // resize cameraView when the frame rotation changes.
        setCameraSizeToView(shutterView)
        setCameraSizeToView(overlayImageView!!)
        setCameraSizeToView(cameraView)
    }

    override fun stopPreview() {
    }

    override fun updateFlashIcon() {
        flashButton?.visibility = View.VISIBLE

        // In BOOST, AUTO is promoted to ON, which maps to the torch below. A BOOST photo is a
        // preview frame taken without takePicture.
        if (selectedCameraMode == Mode.BOOST && cameraModesAvailable.contains(selectedCameraMode) && selectedFlashMode == Flash.AUTO) {
            selectedFlashMode = Flash.ON
        }

        //Turn the flash off before continuing
        fotoapparat.updateConfiguration(cameraConfig.copy(flashMode = off()))
        // Each branch applies a copy of cameraConfig, with off() as the fallback when the device
        // does not support the wanted mode.
        when (selectedFlashMode) {
            Flash.AUTO -> {
                flashButton?.setImageResource(R.drawable.flashAuto)
                fotoapparat.updateConfiguration(cameraConfig.copy(flashMode = firstAvailable(autoFlash(),
                    off())))
            }
            Flash.ON -> {
                if (cameraModesAvailable.contains(selectedCameraMode) && selectedCameraMode == Mode.BOOST) {
                    flashButton?.setImageResource(R.drawable.flashBoostOn)
                    // The torch keeps the light on while preview frames are being captured.
                    fotoapparat.updateConfiguration(cameraConfig.copy(flashMode = firstAvailable(torch(),
                        off())))
                } else {
                    flashButton?.setImageResource(R.drawable.flashOn)
                    fotoapparat.updateConfiguration(cameraConfig.copy(flashMode = firstAvailable(on(),
                        off())))
                }
            }
            else -> {
                if (cameraModesAvailable.contains(selectedCameraMode) && selectedCameraMode == Mode.BOOST) {
                    flashButton?.setImageResource(R.drawable.flashBoostOff)
                } else {
                    flashButton?.setImageResource(R.drawable.flashOff)
                }
                fotoapparat.updateConfiguration(cameraConfig.copy(flashMode = off()))
            }
        }
    }

    /**
     * Despite its name, this starts the camera rather than taking a picture. The started flag
     * turns repeated calls into no-ops until switchCamera clears it, and the capabilities arrive
     * later and update flash availability.
     */
    override fun capturePhoto() {
        if (!started) {
            started = true
            fotoapparat.start()
            fotoapparat.getCapabilities()
                .whenAvailable(::onCapabilitiesChanged)
        }

    }

    /**
     * Stops the camera and clears started so the next capturePhoto starts it again; it does
     * nothing if the camera was never started.
     */
    override fun switchCamera() {
        if (started) {
            started = false
            fotoapparat.stop()
        }
    }

    @SuppressLint("CheckResult")
    fun takePhoto() {
        if (controlConfig.singlePhoto && photosTakedCount > 0) {
            //We don't allow taking more than one photo
            return
        }

        // The takePicture path is used unless BOOST is both selected and listed in
        // cameraModesAvailable.
        if (!cameraModesAvailable.contains(selectedCameraMode) || selectedCameraMode != Mode.BOOST) {
            // While a save is running, savingPhoto blocks another takePicture, so clicks made in
            // the meantime are dropped until onPhotoSaved clears it.
            if(!savingPhoto) {
                savingPhoto = true
                // createTempFile gives a unique JPEG_temp_ name ending in .jpg. Each !! throws if
                // there is no context or no external files directory.
                val photo: File =
                    File.createTempFile(
                        "JPEG_temp_",
                        ".jpg",
                        context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                    )

                // The picture is requested before the shutter animation starts, and it is saved
                // asynchronously; onPhotoSaved receives the outcome.
                val photoResult = fotoapparat.takePicture()
                animateShutter()
                photoResult
                    .saveToFile(photo)
                    .whenAvailable {
                        onPhotoSaved(photo, it)
                    }
            }
        } else {
            // The frame processor saves the next preview frame and then clears this flag.
            pendingBoostCapture = true
        }
    }


    /**
     * Assigns the base class's view fields from the inflated layout; each !! throws if the layout
     * lacks that id.
     */
    protected fun bindViews(rootView: View) {
        shutterView = rootView.findViewById<View>(R.id.shutterView)!!
        captureButton = rootView.findViewById<ImageView>(R.id.captureButton)!!
        flashButton = rootView.findViewById<ImageButton>(R.id.flashButton)!!
        seekbarContainer = rootView.findViewById<FrameLayout>(R.id.seekbarContainer)!!
        seekbar = rootView.findViewById<SeekBar>(R.id.seekbar)!!
        overlayImageView = rootView.findViewById<ImageView>(R.id.overlayImageView)!!
        cameraModeButton = rootView.findViewById<ImageView>(R.id.cameraModeButton)!!
        closeButton = rootView.findViewById<Button>(R.id.closeButton)!!
        defaultCameraButton = rootView.findViewById<ImageButton>(R.id.defaultCameraButton)!!
        imagePreviewButton = rootView.findViewById<ImageView>(R.id.imagePreviewButton)!!
        imagePreviewContainer = rootView.findViewById<FrameLayout>(R.id.imagePreviewContainer)!!
        cameraView = rootView.findViewById(R.id.cameraView)
        focusView = rootView.findViewById(R.id.focusView)
    }
}
