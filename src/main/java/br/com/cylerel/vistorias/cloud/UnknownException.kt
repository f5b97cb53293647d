/*
 * Exception with no message or fields; its type alone signals something.
 */
package br.com.cylerel.vistorias.cloud

class UnknownException : Exception()
