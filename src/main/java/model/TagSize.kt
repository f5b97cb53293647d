package model

/**
 * Bytes taken locally by the files of a tag.
 */
data class TagSize(val bytes: Long)
