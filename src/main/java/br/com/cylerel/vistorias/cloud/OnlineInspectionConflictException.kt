package br.com.cylerel.vistorias.cloud

/**
 * Exception that holds only a message supplied by the caller.
 */
class OnlineInspectionConflictException(message: String) : Exception(message)
