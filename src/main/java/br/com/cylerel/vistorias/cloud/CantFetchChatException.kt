/*
 * Marker exception with no message or state; only its type matters.
 */
package br.com.cylerel.vistorias.cloud

class CantFetchChatException : Exception()
