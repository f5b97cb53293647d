/*
 * Wraps a Short and reads it as an unsigned 16-bit value by masking with 0xFFFF, so Short -1
 * compares and prints as 65535.
 */
package unsigned

@Suppress("EXPERIMENTAL_FEATURE_WARNING")
inline class UShort @PublishedApi internal constructor(
        @PublishedApi
        internal val data: Short
) : Comparable<UShort> {

    companion object

    // Compares the values as unsigned 16-bit numbers
    override inline fun compareTo(other: UShort) = (data.toInt() and 0xFFFF).compareTo(other.data.toInt() and 0xFFFF)

    override fun toString(): String = (data.toInt() and 0xFFFF).toString()

}
