/*
 * Lists the camera choices that other code reads, each a selector from the device's supported
 * options to one pick or null.
 */
package app.camera.config

import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.preview.Frame

/**
 * frameProcessor and sensorSensitivity are nullable themselves, so a null there means no function
 * at all.
 */
interface CameraSettings {
    val flashMode: (Iterable<Flash>) -> Flash?
    val focusMode: (Iterable<FocusMode>) -> FocusMode?
    val exposureCompensation: (IntRange) -> Int?
    val frameProcessor: ((Frame) -> Unit)?
    val previewFpsRange: (Iterable<FpsRange>) -> FpsRange?
    val sensorSensitivity: ((Iterable<Int>) -> Int?)?
    val pictureResolution: (Iterable<Resolution>) -> Resolution?
    val previewResolution: (Iterable<Resolution>) -> Resolution?
}
