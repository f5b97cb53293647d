/*
 * Callback interface that hands over an ActionSelected when one is chosen.
 */
package br.com.cylerel.vistorias.chat.ui

import br.com.cylerel.vistorias.chat.model.ActionSelected

interface ActionSelectedListener {
    fun onActionSelected(actionSelected: ActionSelected)
}
