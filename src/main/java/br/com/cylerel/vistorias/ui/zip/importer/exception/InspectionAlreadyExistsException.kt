/*
 * Signals, with no extra data, that the inspection already exists.
 */
package br.com.cylerel.vistorias.ui.zip.importer.exception

class InspectionAlreadyExistsException : Exception()
