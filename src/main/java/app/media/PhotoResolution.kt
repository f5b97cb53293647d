/*
 * Holds a width and height that compare by value, and parses them from text such as 1280x720.
 */
package app.media

import java.util.Locale

class PhotoResolution(
    val width: Int,
    val height: Int
) {
    override fun equals(other: Any?) =
        other is PhotoResolution
                && width == other.width
                && height == other.height

    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        return result
    }

    override fun toString() = "PhotoResolution(width=$width, height=$height)"

    companion object {
        /**
         * Parsing is case-insensitive, so 1920X1080 gives 1920 by 1080. Null, a missing part, or a
         * non-number such as 1280 or axb returns null. Parts after the second are ignored.
         */
        fun parse(rawResolution: String?): PhotoResolution? = try {
            val resolution = rawResolution?.lowercase(Locale.getDefault())?.split("x")
            if (resolution != null)
                PhotoResolution(resolution[0].toInt(), resolution[1].toInt())
            else
                null
        } catch (e: Exception) {
            null
        }
    }
}
