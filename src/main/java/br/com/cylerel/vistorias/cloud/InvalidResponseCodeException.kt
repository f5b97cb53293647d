/*
 * Exception carrying a status code, which may be null.
 */
package br.com.cylerel.vistorias.cloud

class InvalidResponseCodeException(
    val statusCode: Int?
) : Exception()
