// Stand-in for Fotoapparat's selector functions (io.fotoapparat.selector; the library is not served): each picks
// one value out of those the camera offers, or null when it offers none that fits.
package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.parameter.AntiBandingMode
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import kotlin.math.abs

private fun <T> pick(value: T): (Iterable<T>) -> T? = { offered -> offered.firstOrNull { it == value } }

fun <T> firstAvailable(vararg selectors: (Iterable<T>) -> T?): (Iterable<T>) -> T? =
    { offered -> selectors.firstNotNullOfOrNull { it(offered) } }

fun highestResolution(): (Iterable<Resolution>) -> Resolution? = { offered -> offered.maxByOrNull { it.area } }

/** Keeps the 4:3 resolutions (either orientation) and lets [selector] choose among them. */
fun standardRatio(selector: (Iterable<Resolution>) -> Resolution?): (Iterable<Resolution>) -> Resolution? =
    { offered -> selector(offered.filter { abs(maxOf(it.width, it.height) * 3 - minOf(it.width, it.height) * 4) <= 4 }) }

fun highestFps(): (Iterable<FpsRange>) -> FpsRange? = { offered -> offered.maxWithOrNull(compareBy({ it.max }, { it.min })) }

fun manualJpegQuality(quality: Int): (IntRange) -> Int? = { range -> quality.takeIf { it in range } }

fun manualExposure(exposure: Int): (IntRange) -> Int? = { range -> exposure.takeIf { it in range } }

fun back(): (Iterable<LensPosition>) -> LensPosition? = pick(LensPosition.Back)

fun off(): (Iterable<Flash>) -> Flash? = pick(Flash.Off)
fun on(): (Iterable<Flash>) -> Flash? = pick(Flash.On)
fun autoFlash(): (Iterable<Flash>) -> Flash? = pick(Flash.Auto)
fun autoRedEye(): (Iterable<Flash>) -> Flash? = pick(Flash.AutoRedEye)
fun torch(): (Iterable<Flash>) -> Flash? = pick(Flash.Torch)

fun autoFocus(): (Iterable<FocusMode>) -> FocusMode? = pick(FocusMode.AutoFocus)
fun continuousFocusPicture(): (Iterable<FocusMode>) -> FocusMode? = pick(FocusMode.ContinuousFocusPicture)
fun continuousFocusVideo(): (Iterable<FocusMode>) -> FocusMode? = pick(FocusMode.ContinuousFocusVideo)
fun fixed(): (Iterable<FocusMode>) -> FocusMode? = pick(FocusMode.Fixed)
fun infinity(): (Iterable<FocusMode>) -> FocusMode? = pick(FocusMode.Infinity)
fun macro(): (Iterable<FocusMode>) -> FocusMode? = pick(FocusMode.Macro)

fun auto(): (Iterable<AntiBandingMode>) -> AntiBandingMode? = pick(AntiBandingMode.Auto)
fun fiftyHz(): (Iterable<AntiBandingMode>) -> AntiBandingMode? = pick(AntiBandingMode.HZ50)
fun sixtyHz(): (Iterable<AntiBandingMode>) -> AntiBandingMode? = pick(AntiBandingMode.HZ60)
fun none(): (Iterable<AntiBandingMode>) -> AntiBandingMode? = pick(AntiBandingMode.None)
