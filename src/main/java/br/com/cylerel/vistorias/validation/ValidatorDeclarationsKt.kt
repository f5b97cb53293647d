package br.com.cylerel.vistorias.validation
