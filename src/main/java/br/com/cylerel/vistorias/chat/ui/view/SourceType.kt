/*
 * Selects which of the two color schemes setSourceType applies to a bubble.
 */
package br.com.cylerel.vistorias.chat.ui.view

enum class SourceType {
  LOCAL,
  REMOTE
}
