/*
 * Pairs an event parameter name with its optional string value.
 */
package app.analytics

data class EventParam(val name: String, val value: String?)
