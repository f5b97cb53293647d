/*
 * Represents an install outcome as either the installed Template or the Exception that stopped it.
 */
package br.com.cylerel.vistorias.template.installer

import br.com.cylerel.vistorias.template.data.model.Template

sealed class InstallationResult {
    class Successful(val template: Template) : InstallationResult()
    class Failed(val exception: Exception) : InstallationResult()
}
