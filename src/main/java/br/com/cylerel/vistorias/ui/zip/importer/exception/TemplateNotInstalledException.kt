/*
 * Signals that a template is not installed, and holds its name.
 */
package br.com.cylerel.vistorias.ui.zip.importer.exception

class TemplateNotInstalledException(val name: String) : Exception()
