/*
 * Delivery states of a message; Message defaults new ones to PENDING.
 */
package br.com.cylerel.vistorias.chat.model

enum class MessageStatus {
    PENDING, SENT, SYNCED, ERROR
}
