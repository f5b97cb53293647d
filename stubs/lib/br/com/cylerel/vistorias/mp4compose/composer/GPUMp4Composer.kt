// Stand-in for Mp4Composer-android's GPUMp4Composer (the library is not served; it re-encodes a video through
// MediaCodec and an OpenGL renderer, which no served package runs on this host): start() writes the source video
// to the destination as it is, without resizing it or drawing the filters.
package br.com.cylerel.vistorias.mp4compose.composer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import overlay.CanvasOverlayFilter
import java.io.File

class GPUMp4Composer(private val source: String, private val destination: String, display: Boolean) {
    fun size(width: Int, height: Int): GPUMp4Composer = this

    fun filter(filter: CanvasOverlayFilter): GPUMp4Composer = this

    suspend fun start() {
        withContext(Dispatchers.IO) { File(source).copyTo(File(destination), overwrite = true) }
    }
}
