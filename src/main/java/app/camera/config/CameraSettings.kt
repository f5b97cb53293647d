package app.camera.config

import B8.l_2
import io.fotoapparat.parameter.b_2
import io.fotoapparat.parameter.c_2
import io.fotoapparat.parameter.d_2
import io.fotoapparat.parameter.f_2
import unsigned.s_2

/**
 * Shared camera settings. Only frameProcessor and sensorSensitivity may be null.
 */
interface CameraSettings {
    val flashMode: l_2<Iterable<b_2>, b_2>
    val focusMode: l_2<Iterable<c_2>, c_2>
    val exposureCompensation: l_2<H8.f_2, Int>
    val frameProcessor: l_2<T7.a_2, s_2>?
    val previewFpsRange: l_2<Iterable<d_2>, d_2>
    val sensorSensitivity: l_2<Iterable<Int>, Int>?
    val pictureResolution: l_2<Iterable<f_2>, f_2>
    val previewResolution: l_2<Iterable<f_2>, f_2>
}
