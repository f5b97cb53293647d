/*
 * Robolectric test of CapturedPhoto.Builder with native graphics, so bitmaps are really encoded
 * and decoded. A solid red JPEG is scaled, stamped and tagged with its location, a quarter-turn
 * EXIF tag is applied to the pixels, and an empty file is rejected.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ApplicationProvider
import app.storage.StoragePaths
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.security.InvalidParameterException

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CapturedPhotoTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Writes a solid red JPEG of the given size at quality 95 to one fixed cache file, overwriting
     * it on each call.
     */
    private fun shot(width: Int, height: Int) = File(context.cacheDir, "shot.jpg").apply {
        outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    }

    @Test
    fun photoIsScaledWatermarkedAndTaggedWithWhereItWasTaken() {
        val location = Location("gps").apply { latitude = -23.5123; longitude = -46.25 }
        val photo = CapturedPhoto.Builder(context, shot(1600, 1200)).setResolution(800, 600).setLocation(location).build()

        assertEquals(StoragePaths.getPreviewPhotosPath(), photo.file.parent)
        val saved = BitmapFactory.decodeFile(photo.file.path)
        assertEquals(800, saved.width)
        assertEquals(600, saved.height)
        // the white date box ends 17.5 px in from the bottom-right corner; the rest stays as shot
        assertEquals(Color.WHITE, saved.getPixel(800 - 21, 600 - 40) or 0x0F0F0F)
        assertEquals(Color.RED or 0x0F0F0F, saved.getPixel(10, 10) or 0x0F0F0F)

        val exif = ExifInterface(photo.file.path)
        assertEquals("S", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF))
        assertEquals("W", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF))
        // Latitude 23.5123 is 23 degrees, then 0.5123 × 60 = 30.738 gives 30 minutes, and 0.738 ×
        // 60 = 44.28 seconds, written as the rational 4428000/100000.
        assertEquals("23/1,30/1,4428000/100000", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE))
        // The saved file is tagged with normal orientation, so its pixels are already upright.
        assertEquals("1", exif.getAttribute(ExifInterface.TAG_ORIENTATION))
    }

    @Test
    fun aShotTaggedAsTurnedAQuarterIsSavedUpright() {
        val shot = shot(1600, 1200)
        ExifInterface(shot.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
        val photo = CapturedPhoto.Builder(context, shot).setResolution(800, 600).build()

        val saved = BitmapFactory.decodeFile(photo.file.path)
        // A ROTATE_90 tag on the 1600×1200 shot turns the pixels, so the 800×600 target comes out
        // 600 wide and 800 high.
        assertEquals(600, saved.width)
        assertEquals(800, saved.height)
    }

    @Test(expected = InvalidParameterException::class)
    fun aFileThatIsNoImageIsRejected() {
        CapturedPhoto.Builder(context, File(context.cacheDir, "empty.jpg").apply { writeBytes(ByteArray(0)) }).build()
    }
}
