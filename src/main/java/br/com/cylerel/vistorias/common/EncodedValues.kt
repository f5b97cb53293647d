/*
 * Returns two strings decoded by StringDecoder from fixed encoded literals each time a getter is
 * called; nothing is cached.
 */
package br.com.cylerel.vistorias.common

import encoding.StringDecoder

object EncodedValues {

    fun getPrimaryValue(): String {
        return StringDecoder.decode(
            "QUl6YVN5QzJaOTlObGlqZlFfaHVDVmlJY2hnOTFwRXlMZUdPXzRr"
        )
    }

    fun getSecondaryValue(): String {
        return StringDecoder.decode(
            "P0FVdTAwMjZZWXU9MjlLYV91My11MDAyNm1renp4KlFKUzY9UHI1bQ=="
        )
    }
}
