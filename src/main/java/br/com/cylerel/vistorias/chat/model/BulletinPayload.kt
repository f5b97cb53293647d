/*
 * Payload of content type Bulletin that carries a group, a title and a description.
 */
package br.com.cylerel.vistorias.chat.model

class BulletinPayload(
  val group: String,
  val title: String,
  val description: String
): Payload(ContentType.Bulletin)
