/*
 * Signals a disallowed import, keeping the inspection type private.
 */
package br.com.cylerel.vistorias.ui.zip.importer.exception

import br.com.cylerel.vistorias.model.inspection.InspectionType

class ImportNotAllowedException(private val inspectionType: InspectionType) : Exception()
