/*
 * Loads the native graphics path library once, when a subclass is first initialized.
 */
package app.graphics

abstract class PathLibraryLoader {
    private companion object {
        /**
         * A companion's init block runs when the outer class is initialized, so every subclass
         * loads the native library before its first use.
         */
        init {
            System.loadLibrary("androidx.graphics.path")
        }
    }
}
