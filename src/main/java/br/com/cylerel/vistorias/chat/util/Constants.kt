/*
 * Constant strings for chat settings: a preferences store name and two entry keys.
 */
package br.com.cylerel.vistorias.chat.util

object Constants {
    const val CHAT_PREFERENCES: String = "br.com.cylerel.vistorias.chat.preferences"
    const val CHAT_DEFAULT_CHANNELS: String = "default_channels"
    const val CHAT_LAST_SENT_NOTIFICATION_TOKEN: String = "last_sent_notification_token"
}
