/*
 * Signals, with no extra data, that no template was found.
 */
package br.com.cylerel.vistorias.ui.zip.importer.exception

class TemplateNotFoundException : Exception()
