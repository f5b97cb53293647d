/*
 * Stores the given signee's id in requiredFieldValue.
 */
package br.com.cylerel.vistorias.signature.ui

import signature.Signee

fun EnvelopeViewModel.finishSaveNewSignee(newSignee: Signee) {
    requiredFieldValue.value = newSignee.id
}
