package app.camera.config

import B8.l_2
import io.fotoapparat.parameter.a_2
import io.fotoapparat.parameter.b_2
import io.fotoapparat.parameter.c_2
import io.fotoapparat.parameter.d_2
import io.fotoapparat.parameter.f_2
import io.fotoapparat.selector.PreviewFpsRangeSelectorsKt
import io.fotoapparat.selector.ResolutionSelectorsKt
import io.fotoapparat.selector.SelectorsKt
import unsigned.s_2

/**
 * Adds jpegQuality and antiBandingMode, which CameraSettings lacks, so they are reachable only
 * through this class. frameProcessor and sensorSensitivity default to null. jpegQuality is built
 * from 90 and exposureCompensation from 0.
 */
data class CameraConfiguration(
    override val flashMode: l_2<Iterable<b_2>, b_2> = io.fotoapparat.selector.c_2.c(),

    override val focusMode: l_2<Iterable<c_2>, c_2> = SelectorsKt.d(
        io.fotoapparat.selector.d_2.b(),
        io.fotoapparat.selector.d_2.a(),
        io.fotoapparat.selector.d_2.d(),
        io.fotoapparat.selector.d_2.e()
    ),

    val jpegQuality: l_2<H8.f_2, Int> = io.fotoapparat.selector.e_2.a(90),

    override val exposureCompensation: l_2<H8.f_2, Int> = io.fotoapparat.selector.b_2.a(0),

    override val frameProcessor: l_2<T7.a_2, s_2>? = null,

    override val previewFpsRange: l_2<Iterable<d_2>, d_2> = PreviewFpsRangeSelectorsKt.b(),

    val antiBandingMode: l_2<Iterable<a_2>, a_2> = SelectorsKt.d(
        io.fotoapparat.selector.a_2.a(),
        io.fotoapparat.selector.a_2.b(),
        io.fotoapparat.selector.a_2.c(),
        io.fotoapparat.selector.a_2.d()
    ),

    override val sensorSensitivity: l_2<Iterable<Int>, Int>? = null,

    override val pictureResolution: l_2<Iterable<f_2>, f_2> = ResolutionSelectorsKt.a(),

    override val previewResolution: l_2<Iterable<f_2>, f_2> = ResolutionSelectorsKt.a()

) : CameraSettings {
    companion object CameraConfigurationCompanion {
        /**
         * Same as the no-argument constructor, so every field takes its declared default.
         */
        fun createDefault(): CameraConfiguration {
            return CameraConfiguration()
        }
    }

}
