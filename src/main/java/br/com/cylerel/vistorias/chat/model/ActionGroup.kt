package br.com.cylerel.vistorias.chat.model

// Pequeno container para representar um grupo de ações e a mensagem a qual elas pertencem
data class ActionGroup(
  val parent: Message,
  val actions: List<Action>,
  val category: String? = null,
  val state: String? = null,
)
