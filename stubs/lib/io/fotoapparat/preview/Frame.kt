// Stand-in for Fotoapparat's preview Frame (the library is not served): one NV21 preview image from the camera,
// its size and the clockwise rotation (degrees) that shows it upright.
package io.fotoapparat.preview

import io.fotoapparat.parameter.Resolution

class Frame(val size: Resolution, val image: ByteArray, val rotation: Float)
