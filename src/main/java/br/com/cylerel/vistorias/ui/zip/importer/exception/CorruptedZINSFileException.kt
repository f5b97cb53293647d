/*
 * Signals corrupted photos, with the corrupted and total photo counts.
 */
package br.com.cylerel.vistorias.ui.zip.importer.exception

class CorruptedZINSFileException(val corruptedPhotosCount: Int, val totalPhotosCount: Int) : Exception()
