package br.com.cylerel.vistorias.chat.ui.view.reply
