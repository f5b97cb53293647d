/*
 * Picks a signee's input fields, seeds signeeFieldValues for keys it lacks, then emits the list to
 * the LiveData scope. The fields are chosen in this order: the signee's own non-empty fields
 * first. Next come the repository's fields for the term and role, then the envelope's term fields,
 * and last an empty list.
 */
package br.com.cylerel.vistorias.signature.ui

import androidx.lifecycle.LiveDataScope
import br.com.cylerel.vistorias.signature.Signatures
import signature.InputField
import signature.Signee

suspend fun EnvelopeViewModel.loadSigneeFields(scope: LiveDataScope<List<InputField>?>, signee: Signee?) {
    val fields = if (signee != null && signee.fields?.items?.isNotEmpty() == true) {
        signee.fields?.items
    } else if (termId != null) {
        // signeeRole outranks the signee's own type, and envelopeId must be set whenever termId
        // is.
        repository.getTermFieldsForType(envelopeId!!, termId!!, signeeRole ?: signee?.type)
    } else if (envelopeId != null) {
        repository.getTermFields(envelopeId!!)
    } else {
        mutableListOf()
    }
    // Blank fields not yet filled get their default or pre-fill value
    fields?.forEach {
        if (!signeeFieldValues.containsKey(it.key)) {
            if (it.value.isNullOrBlank() && (!it.default.isNullOrBlank() || !it.preFillValue.isNullOrBlank())) {
                // Any non-null default wins, even a blank one. The outer if already ensures a
                // blank value, so the prefill path resolves preFillValue through
                // Signatures.getEnvelopeField.
                val defaultOrPrefill = it.default ?: if (!it.value.isNullOrBlank()) null else if (!it.preFillValue.isNullOrBlank()) Signatures.getEnvelopeField(it.preFillValue) else null
                if (defaultOrPrefill != null) {
                    signeeFieldValues[it.key!!] = defaultOrPrefill
                }
            }
        }
    }
    scope.emit(fields)
}
