// Stand-in for Fotoapparat's camera parameters (io.fotoapparat.parameter; the library is not served): the values
// the app's selectors choose from, each carrying the android.hardware.Camera parameter string it stands for.
package io.fotoapparat.parameter

enum class Flash(val mode: String) { Off("off"), On("on"), Auto("auto"), AutoRedEye("red-eye"), Torch("torch") }

enum class FocusMode(val mode: String) {
    AutoFocus("auto"), ContinuousFocusPicture("continuous-picture"), ContinuousFocusVideo("continuous-video"),
    Fixed("fixed"), Infinity("infinity"), Macro("macro")
}

enum class AntiBandingMode(val mode: String) { Auto("auto"), HZ50("50hz"), HZ60("60hz"), None("off") }

data class FpsRange(val min: Int, val max: Int)

data class Resolution(val width: Int, val height: Int) {
    val area: Int get() = width * height

    fun flipDimensions() = Resolution(height, width)
}

enum class ScaleType { CenterCrop, CenterInside }
