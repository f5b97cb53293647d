/*
 * Compares nullable short, int, byte and long arrays through the standard contentEquals: two nulls
 * are equal, one null is not, and otherwise elements are compared one by one.
 */
package app.arrays

public fun ShortArray?.shortArraysEqual(other: ShortArray?): Boolean {
    return this.contentEquals(other)
}

public fun IntArray?.intArraysEqual(other: IntArray?): Boolean {
    return this.contentEquals(other)
}

public fun ByteArray?.byteArraysEqual(other: ByteArray?): Boolean {
    return this.contentEquals(other)
}

public fun LongArray?.longArraysEqual(other: LongArray?): Boolean {
    return this.contentEquals(other)
}
