/*
 * Outcome of an operation message; other messages use NOT_OPERATION.
 */
package br.com.cylerel.vistorias.chat.model

enum class OperationStatus {
    NOT_OPERATION, NOT_EXECUTED, EXECUTED, FAILED
}
