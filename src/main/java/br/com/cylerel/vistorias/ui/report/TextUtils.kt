package br.com.cylerel.vistorias.ui.report

// True when the text is not null and still has characters after trimming everything up to ' '
fun String?.isNotBlank(): Boolean = this != null && trim { it <= ' ' }.length > 0
