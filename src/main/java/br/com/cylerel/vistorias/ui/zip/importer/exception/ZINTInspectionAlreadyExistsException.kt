package br.com.cylerel.vistorias.ui.zip.importer.exception

/**
 * Signals, with no extra data, that a ZINT inspection already exists.
 */
class ZINTInspectionAlreadyExistsException : Exception()
