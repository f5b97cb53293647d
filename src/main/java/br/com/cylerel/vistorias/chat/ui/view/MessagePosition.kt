/*
 * Selects the top or bottom frame drawable in BubbleView.setPosition.
 */
package br.com.cylerel.vistorias.chat.ui.view

enum class MessagePosition { TOP, BOTTOM }
