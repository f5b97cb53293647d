/*
 * Helpers that prefix %, _, double quote and apostrophe with a slash, decode Base64 to text, join
 * lists, and make hex MD5 digests.
 */
package br.com.cylerel.vistorias.common.extensions

import android.util.Base64
import java.math.BigInteger
import java.security.MessageDigest

fun String.escapeSpecialCharacters(): String {
    return this
        .replace("%", "/%")
        .replace("_", "/_")
        .replace("\"", "/\"")
        .replace("'", "/'")
}

fun String.decodeBase64(): String {
    val decoded = Base64.decode(this, Base64.DEFAULT)
    return String(decoded)
}

/**
 * [a, b, c] with ", " and " or " gives "a, b or c"; a single element is returned as is, and an
 * empty list throws.
 */
fun List<String>.joinString(defaultSeparator: String, lastSeparator: String?): String {
    return if (this.size > 1) {
        "${subList(0, lastIndex).joinToString(defaultSeparator)}" +
                "${lastSeparator ?: defaultSeparator}${last()}"
    } else {
        first()
    }
}

fun String.md5Hash(): String {
    val md = MessageDigest.getInstance("MD5")
    val bytes = this.toByteArray(Charsets.UTF_8)
    // BigInteger drops leading zero digits, so padStart restores the full 32 hex characters.
    return BigInteger(1, md.digest(bytes)).toString(16).padStart(32, '0')
}
