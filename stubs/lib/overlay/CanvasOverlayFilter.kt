// Stand-in for Mp4Composer-android's canvas overlay filter (the library is not served): the base of a filter that
// draws onto each video frame through a Canvas. GPUMp4Composer's stand-in renders no frames, so it never draws.
package overlay

import android.graphics.Canvas

abstract class CanvasOverlayFilter {
    abstract fun onDraw(canvas: Canvas)

    abstract fun onSizeChanged(width: Int, height: Int)
}
