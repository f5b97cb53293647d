package unsigned

/**
 * Compares unsigned int values [v1] and [v2].
 *
 * @return zero if v1 is equal to v2, a negative number if v1 is less than v2,
 * or a positive number if v1 is greater than v2.
 */
internal fun compareUInt(v1: Int, v2: Int) = (v1 xor Int.MIN_VALUE).compareTo(v2 xor Int.MIN_VALUE)


/**
 * Compares unsigned long values [v1] and [v2].
 *
 * @return zero if v1 is equal to v2, a negative number if v1 is less than v2,
 * or a positive number if v1 is greater than v2.
 */
internal fun compareULong(v1: Long, v2: Long) = (v1 xor Long.MIN_VALUE).compareTo(v2 xor Long.MIN_VALUE)


/**
 * Converts the unsigned long [value] to the [Double] value with the same numerical value.
 *
 * Note: the resulting value may be rounded.
 */
internal fun toDouble(value: Long): Double {
    // The top 53 bits and the low 11 bits are converted separately so the sign bit is not read as
    // negative; only the final addition can round.
    return (value ushr 11).toDouble() * (1 shl 11) + (value and (1L shl 11) - 1)
}


/**
 * Returns a string representation of this unsigned long number in the specified [radix].
 */
internal fun Long.toUnsignedString(radix: Int): String = when {
    this >= 0L -> toString(radix)
    else -> {
        // Shifting right unsigned first makes the dividend nonnegative; the quotient can then be
        // one too small, which the check below corrects.
        var quotient = (this ushr 1) / radix shl 1
        var rem = this - quotient * radix
        if (rem >= radix) {
            rem -= radix
            quotient++
        }
        quotient.toString(radix) + rem.toString(radix)
    }
}
