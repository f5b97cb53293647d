/*
 * Callback through which a selected bulletin Message reaches its implementer.
 */
package br.com.cylerel.vistorias.chat.ui.common

import br.com.cylerel.vistorias.chat.model.Message

interface OnBulletinSelectedListener {

    fun onBulletinSelected(message: Message)

}
