package br.com.cylerel.vistorias.cloud

/**
 * Exception that wraps a nullable message and adds nothing else.
 */
class PreviewDownloadException(message: String?) : Exception(message) {
}
