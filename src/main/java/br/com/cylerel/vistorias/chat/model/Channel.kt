package br.com.cylerel.vistorias.chat.model

import java.util.Date

// Classe usada para gravar o ID correto do canal que está sendo usado e qual a última mensagem
// consumida por ele
data class Channel(
  val id: String,
  var lastMessageId: String? = null,
  var needsUpdate: Boolean = false,
  var hasNewMessages: Boolean = false,
  var messageCount: Long = 0,
  var parameters: ChannelParameters? = null,
  var lastAccess: Date? = null
)
