package adapters

import adapter.SingleChoiceAdapter
import br.com.cylerel.vistorias.template.data.model.Template

/** The templates a new inspection can be created from, one chosen at a time. */
class AttachmentAdapter : SingleChoiceAdapter<Template>() {
    val selectedTemplate: Template? get() = selected

    fun submitTemplates(templates: List<Template>) = setChoices(templates)

    override fun label(row: Row, item: Template) = item.name
}
