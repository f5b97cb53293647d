// Stand-in for Fotoapparat's preview views (the library is not served): CameraView holds the surface the camera
// draws its preview on and keeps the preview's aspect; FocusView is the layer that takes focus taps.
package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.widget.FrameLayout
import io.fotoapparat.parameter.Resolution

class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val surfaceView = SurfaceView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    var previewResolution: Resolution? = null
        private set

    fun setPreviewResolution(resolution: Resolution) {
        previewResolution = resolution
        requestLayout()
    }
}

class FocusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
