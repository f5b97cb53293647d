/*
 * Produces lowercase hex SHA-256 digests of UTF-8 strings, 64 characters each.
 */
package app.media

import java.security.MessageDigest
import java.util.Formatter

object Sha256Hasher {

    fun hash(str: String): String {
        val bytes = MessageDigest
            .getInstance("SHA-256")
            .digest(str.toByteArray())
        return toHex(bytes)
    }

    private fun toHex(hash: ByteArray): String {
        val formatter = Formatter()
        for (b in hash) { formatter.format("%02x", b) }
        return formatter.toString()
    }

    /**
     * Joins with no separator, so [ab, c] and [a, bc] give the same hash.
     */
    fun hashAll(hashes: MutableList<String>): String {
        return hash(hashes.joinToString(""))
    }
}
