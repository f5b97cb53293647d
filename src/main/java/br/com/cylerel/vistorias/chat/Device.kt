/*
 * Device record with its channel set; type defaults to "firebase" and userName to null.
 */
package br.com.cylerel.vistorias.chat

data class Device(
  val name: String,
  val notification: String,
  val channels: Set<String>,
  val type: String = "firebase",
  val userName: String? = null
)
