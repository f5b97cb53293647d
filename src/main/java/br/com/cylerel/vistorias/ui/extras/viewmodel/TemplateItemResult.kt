/*
 * Wraps a TemplateItem with its processing stage: completed, installing, downloading, or failed
 * with the exception that caused it.
 */
package br.com.cylerel.vistorias.ui.extras.viewmodel

sealed class TemplateItemResult(val item: TemplateItem) {
    class Completed(item: TemplateItem) : TemplateItemResult(item)

    class Installing(item: TemplateItem) : TemplateItemResult(item)

    class Downloading(item: TemplateItem) : TemplateItemResult(item)

    class Error(val exception: Exception, item: TemplateItem) : TemplateItemResult(item)
}
