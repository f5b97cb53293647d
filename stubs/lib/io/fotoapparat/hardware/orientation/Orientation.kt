// Stand-in for Fotoapparat's device Orientation (the library is not served): the display's rotation in degrees.
package io.fotoapparat.hardware.orientation

sealed class Orientation(val degrees: Int) {
    sealed class Vertical(degrees: Int) : Orientation(degrees) {
        object Portrait : Vertical(0)
        object ReversePortrait : Vertical(180)
    }

    sealed class Horizontal(degrees: Int) : Orientation(degrees) {
        object Landscape : Horizontal(90)
        object ReverseLandscape : Horizontal(270)
    }
}
