// Stand-in for Fotoapparat's camera exceptions (the library is not served).
package io.fotoapparat.exception.camera

open class CameraException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)

/** No camera faces the way the lens selector asks for. */
class UnsupportedLensException : CameraException("No camera with the requested lens position")
