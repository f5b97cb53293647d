// Stand-in for Fotoapparat (the library is not served): drives the device camera through android.hardware.Camera,
// which Robolectric stands in for on this machine. start() opens the camera the lens selector picks, applies the
// configuration, shows the preview on the CameraView and hands every preview frame to the frame processor;
// takePicture() returns the JPEG the camera takes.
package io.fotoapparat

import android.content.Context
import android.hardware.Camera
import app.camera.config.CameraConfiguration
import app.orientation.OrientationProvider
import io.fotoapparat.capability.Capabilities
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.exception.camera.UnsupportedLensException
import io.fotoapparat.log.Logger
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.Frame
import io.fotoapparat.result.PendingResult
import io.fotoapparat.result.Photo
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView

/**
 * Unlike the library, which runs start, stop, capture and configuration on its own background
 * thread, each call here works synchronously on the caller's thread; focusView and scaleType are
 * taken but never used, where the library fits the preview by scaleType and drives tap-to-focus
 * through focusView.
 */
@Suppress("DEPRECATION")
class Fotoapparat(
    private val context: Context,
    private val view: CameraView,
    focusView: FocusView? = null,
    private val lensPosition: (Iterable<LensPosition>) -> LensPosition?,
    scaleType: ScaleType = ScaleType.CenterCrop,
    private var cameraConfiguration: CameraConfiguration = CameraConfiguration(),
    private val logger: Logger,
    private val cameraErrorCallback: (CameraException) -> Unit = {},
) {
    private var camera: Camera? = null
    private var cameraInfo = Camera.CameraInfo()

    fun start() {
        val lenses = (0 until Camera.getNumberOfCameras()).associateBy { id ->
            Camera.getCameraInfo(id, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) LensPosition.Front else LensPosition.Back
        }
        val id = lensPosition(lenses.keys)?.let { lenses[it] }
        if (id == null) {
            cameraErrorCallback(UnsupportedLensException())
            return
        }
        try {
            Camera.getCameraInfo(id, cameraInfo)
            val opened = Camera.open(id)
            camera = opened
            applyConfiguration(opened)
            opened.setPreviewDisplay(view.surfaceView.holder)
            // Frames reach the processor on the camera's preview callback, not on a separate
            // frame-processing thread as in the library.
            opened.setPreviewCallback { data, _ ->
                val size = opened.parameters.previewSize
                cameraConfiguration.frameProcessor?.invoke(
                    Frame(Resolution(size.width, size.height), data, rotationDegrees().toFloat())
                )
            }
            opened.startPreview()
            logger.log("Camera $id started")
        } catch (e: Exception) {
            cameraErrorCallback(e as? CameraException ?: CameraException(e.message, e))
        }
    }

    fun stop() {
        camera?.run {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    fun getCapabilities(): PendingResult<Capabilities> = PendingResult<Capabilities>().also { result ->
        result.complete(camera?.parameters?.let { params ->
            Capabilities(Flash.values().filter { params.supportedFlashModes?.contains(it.mode) == true }.toSet())
        })
    }

    fun updateConfiguration(configuration: CameraConfiguration) {
        cameraConfiguration = configuration
        camera?.let(::applyConfiguration)
    }

    fun takePicture(): PhotoResult {
        val photo = PendingResult<Photo>()
        val opened = camera
        if (opened == null) {
            photo.complete(null)
        } else {
            opened.takePicture(null, null) { jpeg, _ ->
                photo.complete(jpeg?.let { Photo(it, rotationDegrees()) })
                opened.startPreview()
            }
        }
        return PhotoResult(photo)
    }

    /** The clockwise rotation that turns the camera's image upright on the display as it is now. */
    private fun rotationDegrees(): Int {
        val display = OrientationProvider(context).getOrientation().degrees
        return if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (cameraInfo.orientation + display) % 360
        else (cameraInfo.orientation - display + 360) % 360
    }

    private fun applyConfiguration(opened: Camera) {
        val params = opened.parameters
        val config = cameraConfiguration
        params.supportedFlashModes?.let { offered ->
            config.flashMode(Flash.values().filter { it.mode in offered })?.let { params.flashMode = it.mode }
        }
        params.supportedFocusModes?.let { offered ->
            config.focusMode(FocusMode.values().filter { it.mode in offered })?.let { params.focusMode = it.mode }
        }
        config.previewResolution(params.supportedPreviewSizes.orEmpty().map { Resolution(it.width, it.height) })
            ?.let { params.setPreviewSize(it.width, it.height) }
        config.pictureResolution(params.supportedPictureSizes.orEmpty().map { Resolution(it.width, it.height) })
            ?.let { params.setPictureSize(it.width, it.height) }
        config.jpegQuality(0..100)?.let { params.jpegQuality = it }
        opened.parameters = params
    }
}
