/*
 * Callback contract for a click on an envelope list row.
 */
package br.com.cylerel.vistorias.signature.ui.envelope

import signature.Identifiable

interface EnvelopeItemListener {
    fun onItemClicked(item: Identifiable)
}
