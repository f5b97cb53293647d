/*
 * Content payload naming a function to run, with its untyped parameters.
 */
package br.com.cylerel.vistorias.chat.model

class FunctionPayload(var function: String,
                      var parameters: List<Any>): Payload(ContentType.Function)
