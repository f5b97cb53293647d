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
import io.fotoapparat.selector.AspectRatioSelectorsKt
import io.fotoapparat.selector.PreviewFpsRangeSelectorsKt
import io.fotoapparat.selector.ResolutionSelectorsKt
import io.fotoapparat.selector.SelectorsKt
import io.fotoapparat.selector.a_2
import io.fotoapparat.selector.c_2
import io.fotoapparat.selector.d_2
import io.fotoapparat.selector.e_2
import io.fotoapparat.selector.f_2
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Camera screen driven by Fotoapparat. Normal shots go through fotoapparat.i(). In BOOST mode the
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
    private var started: Boolean = false
    private var pendingBoostCapture: Boolean = false
    private lateinit var fotoapparat: Fotoapparat
    private lateinit var cameraConfig: I7.a_2
    private var rotationDegrees: Float? = null

    /**
     * View updates are posted to the main dispatcher because Android views may only be changed on
     * the main thread. Work is done only when frame.b() differs from the value stored last time.
     */
    private fun verifyCameraView(frame: T7.a_2) {
        lifecycleScope?.launch(Dispatchers.Main) {
            if (rotationDegrees == null || rotationDegrees != frame.b()) {
                rotationDegrees = frame.b()
                cameraView.setRotation(rotationDegrees as Float)
                // When frame.b() is not a multiple of 180, the view is sized from the screen
                // height instead of by setCameraSizeToView.
                if (frame.b() % 180 != 0f) {
                    cameraView.setPreviewResolution(frame.c().c())
                    context.resources.displayMetrics.let { metrics ->
                        cameraView.layoutParams.apply {
                            // Division happens first. A height of 1920 gives 640 * 4 = 2560, and
                            // 1000 gives 333 * 4 = 1332, not 1333.
                            height = 4 * (metrics.heightPixels / 3)
                            width = metrics.heightPixels
                        }
                    }
                } else {
                    cameraView.setPreviewResolution(frame.c())
                    setCameraSizeToView(cameraView)
                }
            }
        }
    }

    /**
     * Runs for every preview frame. It saves a frame only while a BOOST capture is pending, and
     * never once the single allowed photo exists.
     */
    private fun getFrameProcessor(): (T7.a_2) -> Unit {
        return { frame ->
            verifyCameraView(frame)
            if (!(controlConfig.singlePhoto && photosTakedCount > 0) && pendingBoostCapture) {
                animateShutter()
                val photo: File =
                    File.createTempFile(
                        "JPEG_temp_",
                        ".jpg",
                        context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                    )
                photo
                    .outputStream()
                    .use {
                        // frame.a() is read as NV21 data, with frame.c().a() as width and
                        // frame.c().b() as height. Null strides mean tightly packed rows. The
                        // whole frame is compressed at quality 100.
                        YuvImage(
                            frame.a(),
                            ImageFormat.NV21,
                            frame.c().a(),
                            frame.c().b(),
                            null
                        )
                        .compressToJpeg(
                            Rect(0, 0, frame.c().a(), frame.c().b()),
                            100,
                            it
                        )
                    }
                // The count rises and the listener fires only if the file exists. A missing file
                // is logged and not counted.
                if(photo.exists()) {
                    photosTakedCount++
                    photoTakenListener?.invoke(photo, captureButtonClickedTimestamp)
                } else
                    AppLogger.logNonFatal(RuntimeException("Frame processor: File '${photo.absolutePath}' doesn't exist after frame save"))

                // Cleared even when saving failed, so each tap saves at most one frame.
                pendingBoostCapture = false
            }
        }
    }

    //region Listeners
    private fun onCaptureButtonClicked(view: View) {
        // Taken before takePhoto so that listeners get the tap time. In BOOST mode the photo is
        // written on a later frame.
        captureButtonClickedTimestamp = System.currentTimeMillis()
        takePhoto()
        savingText?.let {
            closeButton.text = it
        }
    }

    private fun onCameraModeButtonClicked(view: View) {
        selectedCameraMode = selectedCameraMode.next()
    }

    private fun onCapabilitiesChanged(it: G7.a_2?) {
        // Null capabilities count as size 0. Flash is offered only when more than one flash mode
        // is listed.
        flashAvailable = (it?.c()?.size ?: 0) > 1
        applyControlConfig()
    }

    private fun onPhotoSaved(photo: File, it: Unit?) {
        if(photo.exists()) {
            photosTakedCount++
            photoTakenListener?.invoke(photo, captureButtonClickedTimestamp)
        } else {
            photoNotTakenListener?.invoke()
            AppLogger.logNonFatal(RuntimeException("Frame processor: File '${photo.absolutePath}' doesn't exist after frame save"))
        }

        // Reset on both paths so the next tap in takePhoto is not ignored.
        savingPhoto = false
    }

    private fun onCameraError(error: CameraException) {
        AppLogger.logNonFatal(error)
        // A lens that is not supported is reported as unavailable. Any other error passes its
        // message to the unknown-error callback. Both are logged first.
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
        // bindViews must run before Fotoapparat is built, because it assigns the lateinit
        // cameraView and focusView passed to it.
        val rootView = inflate(context, R.layout.view_camera_legacy, null)
        addView(rootView)

        bindViews(rootView)

        //fotoapparat
        val pictureResolution = SelectorsKt.d(
            AspectRatioSelectorsKt.d(ResolutionSelectorsKt.a()),
            ResolutionSelectorsKt.a()
        )
        val previewResolution = SelectorsKt.d(
            AspectRatioSelectorsKt.d(ResolutionSelectorsKt.a()),
            ResolutionSelectorsKt.a()
        )
        val previewFpsRange = PreviewFpsRangeSelectorsKt.b()
        val focusMode = SelectorsKt.d(
            d_2.b(),
            d_2.a(),
            d_2.d(),
            d_2.e(),
            d_2.f(),
            d_2.c()
        )
        val flashMode = SelectorsKt.d(
            c_2.b(),
            c_2.a(),
            c_2.d(),
            c_2.c()
        )
        val antiBandingMode = SelectorsKt.d(
            a_2.a(),
            a_2.b(),
            a_2.c(),
            a_2.d()
        )
        val frameProcessor = getFrameProcessor()
        val jpegQuality = e_2.a(100)

        // Kept in a field so updateFlashIcon can copy it with only flashMode changed.
        cameraConfig = I7.a_2(
            frameProcessor = frameProcessor,
            previewFpsRange = previewFpsRange,
            pictureResolution = pictureResolution,
            previewResolution = previewResolution,
            focusMode = focusMode,
            flashMode = flashMode,
            jpegQuality = jpegQuality,
            antiBandingMode = antiBandingMode
        )
        fotoapparat =
            Fotoapparat(
                context = context,
                view = cameraView,
                focusView = focusView,
                lensPosition = f_2.a(),
                scaleType = ScaleType.CenterInside,
                cameraConfiguration = cameraConfig,
                logger = O7.d_2.a(),
                cameraErrorCallback = ::onCameraError
            )

        applyControlConfig()
        captureButton?.setOnClickListener(::onCaptureButtonClicked)
        cameraModeButton?.setOnClickListener(
            ::onCameraModeButtonClicked
        )

        setCameraSizeToView(shutterView)
        setCameraSizeToView(overlayImageView!!)
        setCameraSizeToView(cameraView)
    }

    override fun stopPreview() {
    }

    override fun updateFlashIcon() {
        flashButton?.visibility = View.VISIBLE

        // AUTO is not kept in BOOST mode. It becomes ON, so the boost icon and flash selector are
        // used.
        if (selectedCameraMode == Mode.BOOST && cameraModesAvailable.contains(selectedCameraMode) && selectedFlashMode == Flash.AUTO) {
            selectedFlashMode = Flash.ON
        }

        //Turn the flash off before continuing
        fotoapparat.j(cameraConfig.copy(flashMode = c_2.c()))
        // Each branch passes a copy, so cameraConfig keeps its original flashMode for later calls.
        when (selectedFlashMode) {
            Flash.AUTO -> {
                flashButton?.setImageResource(R.drawable.flashAuto)
                fotoapparat.j(cameraConfig.copy(flashMode = SelectorsKt.d(c_2.a(),
                    c_2.c())))
            }
            Flash.ON -> {
                if (cameraModesAvailable.contains(selectedCameraMode) && selectedCameraMode == Mode.BOOST) {
                    flashButton?.setImageResource(R.drawable.flashBoostOn)
                    fotoapparat.j(cameraConfig.copy(flashMode = SelectorsKt.d(c_2.e(),
                        c_2.c())))
                } else {
                    flashButton?.setImageResource(R.drawable.flashOn)
                    fotoapparat.j(cameraConfig.copy(flashMode = SelectorsKt.d(c_2.d(),
                        c_2.c())))
                }
            }
            else -> {
                if (cameraModesAvailable.contains(selectedCameraMode) && selectedCameraMode == Mode.BOOST) {
                    flashButton?.setImageResource(R.drawable.flashBoostOff)
                } else {
                    flashButton?.setImageResource(R.drawable.flashOff)
                }
                fotoapparat.j(cameraConfig.copy(flashMode = c_2.c()))
            }
        }
    }

    override fun capturePhoto() {
        // The started flag makes repeated calls do nothing until switchCamera clears it.
        if (!started) {
            started = true
            fotoapparat.g()
            fotoapparat.e()
                .f(::onCapabilitiesChanged)
        }

    }

    override fun switchCamera() {
        if (started) {
            started = false
            fotoapparat.h()
        }
    }

    @SuppressLint("CheckResult")
    fun takePhoto() {
        if (controlConfig.singlePhoto && photosTakedCount > 0) {
            //We don't allow taking more than one photo
            return
        }

        // BOOST applies only if the mode is also in cameraModesAvailable. Otherwise a regular
        // capture is taken.
        if (!cameraModesAvailable.contains(selectedCameraMode) || selectedCameraMode != Mode.BOOST) {
            // Taps are ignored while a save is in progress. onPhotoSaved clears the flag.
            if(!savingPhoto) {
                savingPhoto = true
                val photo: File =
                    File.createTempFile(
                        "JPEG_temp_",
                        ".jpg",
                        context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                    )

                val photoResult = fotoapparat.i()
                animateShutter()
                photoResult
                    .a(photo)
                    .f {
                        onPhotoSaved(photo, it)
                    }
            }
        } else {
            // The frame processor picks this up on the next frame and clears it.
            pendingBoostCapture = true
        }
    }


    protected fun bindViews(rootView: View) {
        // The !! makes a layout missing one of these ids fail here instead of at first use.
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
