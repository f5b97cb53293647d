// Stand-in for Fotoapparat's LensPosition (the library is not served): which way a camera faces.
package io.fotoapparat.characteristic

enum class LensPosition { Back, Front }
