package br.com.cylerel.vistorias.chat.model

import java.io.Serializable

// Wrapper para uma ação selecionada a partir de uma mensagem
data class ActionSelected(
  val parent: Message,
  val action: Action,
  val category: String?
): Serializable
