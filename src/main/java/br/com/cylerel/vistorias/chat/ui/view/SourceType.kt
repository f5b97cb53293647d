package br.com.cylerel.vistorias.chat.ui.view

internal enum class SourceType {
  LOCAL,
  REMOTE
}
