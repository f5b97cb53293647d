// Stand-in for Fotoapparat's FileSaveException (the library is not served): a photo could not be written.
package io.fotoapparat.exception

import java.io.IOException

class FileSaveException(cause: IOException) : RuntimeException(cause)
