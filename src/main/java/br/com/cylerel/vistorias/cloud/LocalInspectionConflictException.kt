/*
 * Exception that holds only a message supplied by the caller.
 */
package br.com.cylerel.vistorias.cloud

class LocalInspectionConflictException(message: String) : Exception(message)
