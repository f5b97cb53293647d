/*
 * Exercises CustomCameraView under Robolectric with native graphics mode. open builds the view
 * inside a ComponentActivity with the app theme and the "global_preferences" store, which the
 * view, setLegacyForce and useCamera2 all read and write. Forcing legacy mode makes the view drive
 * an android.hardware.Camera, which ShadowCamera can feed preview frames, and deviceOf reaches
 * that Camera through two private fields by reflection. FrameEncoder replaces
 * YuvImage.compressToJpeg, so a saved preview frame becomes a real JPEG file. The other tests
 * cover Camera2 with no camera present, the stored mode and flash, and duration text.
 */
package br.com.cylerel.vistorias.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import java.io.File
import java.io.OutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomCameraViewTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh activity; the theme is
     * applied before any view is inflated from it.
     */
    private val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
    private val prefs = host.getSharedPreferences("global_preferences", Context.MODE_PRIVATE)

    private fun open(config: CameraControlConfiguration): CustomCameraView =
        CustomCameraView.create(host, config, prefs, host, 1024, 768, "Saving", host.lifecycleScope).also { host.setContentView(it) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The android.hardware.Camera that the legacy view's Fotoapparat opened on Robolectric. */
    private fun deviceOf(view: CustomCameraView): Camera {
        // Reflection depends on the private field names fotoapparat and camera; renaming either
        // makes getDeclaredField throw NoSuchFieldException.
        val fotoapparat = CameraLegacyView::class.java.getDeclaredField("fotoapparat").apply { isAccessible = true }.get(view)
        return fotoapparat.javaClass.getDeclaredField("camera").apply { isAccessible = true }.get(fotoapparat) as Camera
    }

    /** The device's JPEG encoder for preview frames, which Robolectric lacks: encodes a picture of the frame's size. */
    @Implements(YuvImage::class)
    class FrameEncoder {
        /**
         * Encodes a blank bitmap whose width and height come from the requested rectangle and
         * returns compress's result as the success flag.
         */
        @Implementation
        fun compressToJpeg(rectangle: Rect, quality: Int, stream: OutputStream): Boolean =
            Bitmap.createBitmap(rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream)
    }

    @Test
    @Config(shadows = [FrameEncoder::class])
    fun C1_legacyCameraSavesTheNextPreviewFrameInBoostMode() {
        // Registers one back-facing camera with id 0, so the legacy path has a device to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        CustomCameraView.setLegacyForce(prefs, true)
        val view = open(CameraControlConfiguration(boostModeEnabled = true, singlePhoto = true))
        val taken = mutableListOf<File>()
        view.photoTakenListener = { file, _ -> taken += file }
        view.capturePhoto()
        idle()
        // Boost mode is set only after the camera has opened, and the config allows it because
        // boostModeEnabled is true.
        view.selectedCameraMode = CustomCameraView.Mode.BOOST

        val device = deviceOf(view)
        val size = device.parameters.previewSize
        // An NV21-sized buffer (width × height × 3 / 2, e.g. 640 × 480 gives 460800 bytes), every
        // byte 120.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 120 }
        // A frame arriving before the shutter is pressed must be ignored.
        shadowOf(device).invokePreviewCallback(frame)
        assertTrue("a frame is saved only once the shutter is pressed", taken.isEmpty())

        // Two shutter presses, each followed by a frame; with singlePhoto on, only the first
        // should produce a file.
        view.findViewById<View>(R.id.captureButton).performClick()
        shadowOf(device).invokePreviewCallback(frame)
        view.findViewById<View>(R.id.captureButton).performClick()
        shadowOf(device).invokePreviewCallback(frame)
        idle()

        assertEquals("single-photo mode keeps the first photo only", 1, taken.size)
        assertTrue(taken[0].exists())
    }

    @Test
    fun C1_camera2WithoutADeviceReportsTheCameraUnavailable() {
        // Legacy is not forced, so the view goes the Camera2 way, and no camera info is
        // registered.
        val view = open(CameraControlConfiguration())
        var unavailable = false
        view.cameraNotAvailableCallback = { unavailable = true }
        // Polls up to 100 times, 50 ms apart (about 5 s), stopping the idling once the callback
        // has fired.
        repeat(100) {
            if (!unavailable) { idle(); Thread.sleep(50) }
        }
        assertTrue(unavailable)
    }

    @Test
    fun boostModeIsKeptOnlyWhereTheConfigurationOffersIt() {
        CustomCameraView.setLegacyForce(prefs, true)
        val view = open(CameraControlConfiguration())
        view.selectedCameraMode = CustomCameraView.Mode.BOOST
        // Without boostModeEnabled the setter refuses BOOST and the mode stays NORMAL.
        assertEquals(CustomCameraView.Mode.NORMAL, view.selectedCameraMode)

        view.controlConfig = CameraControlConfiguration(boostModeEnabled = true)
        view.selectedCameraMode = CustomCameraView.Mode.BOOST
        // The chosen mode is persisted as its int value; -1 as default tells a missing key apart
        // from a stored mode.
        assertEquals(CustomCameraView.Mode.BOOST.value, prefs.getInt(CustomCameraView.CAMERA_MODE_KEY, -1))
        view.selectedFlashMode = view.selectedFlashMode.inc()
        assertEquals(CustomCameraView.Flash.ON, view.selectedFlashMode)
        // The legacy force stored in prefs makes useCamera2 report false.
        assertFalse(CustomCameraView.useCamera2(prefs))
    }

    @Test
    fun recordingDurationShowsMinutesAndSeconds() {
        assertEquals("00:30", CameraUtils.formatDuration(30))
        // 75 seconds gives 1 minute and 15 seconds, each part zero-padded to two digits.
        assertEquals("01:15", CameraUtils.formatDuration(75))
    }
}
