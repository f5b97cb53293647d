/*
 * Describes how the camera should be set up, as selector functions that Fotoapparat calls with the
 * options a device supports and that return one choice or null. A CameraConfiguration is built
 * with named arguments, any left out taking the defaults, and is passed on as CameraSettings;
 * jpegQuality and antiBandingMode belong only to this class, not to the interface.
 */
package app.camera.config

import io.fotoapparat.parameter.AntiBandingMode
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.auto
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.fiftyHz
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.infinity
import io.fotoapparat.selector.manualExposure
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.selector.none
import io.fotoapparat.selector.off
import io.fotoapparat.selector.sixtyHz

/**
 * Where firstAvailable is used, earlier selectors win: focus falls back from continuous-picture to
 * auto, fixed, then infinity, and anti-banding goes from auto to 50 Hz, none, then 60 Hz.
 */
data class CameraConfiguration(
    override val flashMode: (Iterable<Flash>) -> Flash? = off(),

    override val focusMode: (Iterable<FocusMode>) -> FocusMode? = firstAvailable(
        continuousFocusPicture(),
        autoFocus(),
        fixed(),
        infinity()
    ),

    val jpegQuality: (IntRange) -> Int? = manualJpegQuality(90),

    override val exposureCompensation: (IntRange) -> Int? = manualExposure(0),

    override val frameProcessor: ((Frame) -> Unit)? = null,

    override val previewFpsRange: (Iterable<FpsRange>) -> FpsRange? = highestFps(),

    val antiBandingMode: (Iterable<AntiBandingMode>) -> AntiBandingMode? = firstAvailable(
        auto(),
        fiftyHz(),
        none(),
        sixtyHz()
    ),

    override val sensorSensitivity: ((Iterable<Int>) -> Int?)? = null,

    override val pictureResolution: (Iterable<Resolution>) -> Resolution? = highestResolution(),

    override val previewResolution: (Iterable<Resolution>) -> Resolution? = highestResolution()

) : CameraSettings {
    companion object CameraConfigurationCompanion {
        /**
         * Same as calling the constructor with no arguments, so every field keeps its default.
         */
        fun createDefault(): CameraConfiguration {
            return CameraConfiguration()
        }
    }

}
