package br.com.cylerel.vistorias.ui.zip.importer.exception

/**
 * Signals, with no extra data, that a ZINT template already exists.
 */
class ZINTTemplateAlreadyExistsException : Exception()
