/*
 * Base of all payload kinds. Java serialization skips type as transient, so it is null after
 * deserialization.
 */
package br.com.cylerel.vistorias.chat.model

import java.io.Serializable

sealed class Payload(@Transient val type: ContentType? = null): Serializable
