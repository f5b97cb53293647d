package br.com.cylerel.vistorias.chat.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import br.com.cylerel.vistorias.chat.R
import com.github.chrisbanes.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageViewActivityTest {
    @Test
    fun K3_photoOfAMessageOpensFullScreen() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val photo = File(host.filesDir, "chat-photo.jpg")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        ImageViewActivity.open(View(host), photo.path)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ImageViewActivity::class.java.name, intent.component!!.className)

        val viewer = Robolectric.buildActivity(ImageViewActivity::class.java, intent).setup().get()
        val image = viewer.findViewById<PhotoView>(R.id.imageView)
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (image.drawable is BitmapDrawable) return@repeat
            Thread.sleep(10)
        }
        assertTrue(image.drawable is BitmapDrawable)
        assertEquals(40, (image.drawable as BitmapDrawable).bitmap.width)

        viewer.findViewById<View>(R.id.backButton).performClick()
        assertTrue(viewer.isFinishing)
    }
}
