/*
 * Picks a term's input fields, seeds termFieldValues for keys it lacks, then emits the list to the
 * LiveData scope. It uses the term's own non-empty fields, else its template's fields.
 */
package br.com.cylerel.vistorias.signature.ui

import androidx.lifecycle.LiveDataScope
import br.com.cylerel.vistorias.signature.Signatures
import signature.InputField
import signature.Term

suspend fun EnvelopeViewModel.loadTermFields(scope: LiveDataScope<List<InputField>?>, term: Term?) {
    val fields = if (term != null && term.fields?.items?.isNotEmpty() == true) {
        term.fields?.items
    } else {
        // With no term, or a term that has no template fields, this falls back to an empty list.
        term?.template?.fields ?: mutableListOf()
    }
    // Blank fields not yet filled get their default or pre-fill value
    fields?.forEach {
        if (!termFieldValues.containsKey(it.key)) {
            if (it.value.isNullOrBlank() && (!it.default.isNullOrBlank() || !it.preFillValue.isNullOrBlank())) {
                // A non-null default is taken as is; otherwise a non-blank preFillValue is looked
                // up through Signatures.getEnvelopeField.
                val defaultOrPrefill = it.default ?: if (!it.value.isNullOrBlank()) null else if (!it.preFillValue.isNullOrBlank()) Signatures.getEnvelopeField(it.preFillValue) else null
                if (defaultOrPrefill != null) {
                    termFieldValues[it.key!!] = defaultOrPrefill
                }
            }
        }
    }
    scope.emit(fields)
}
