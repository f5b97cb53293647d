package br.com.cylerel.vistorias.storage.model

/**
 * Upload and download each have their own pending, queued, in-progress and error states; SYNCED is
 * shared.
 */
enum class FileStatus {
    TO_DOWNLOAD, //Ainda não foi pedido para baixar
    TO_UPLOAD, //Ainda não foi pedido para enviar
    IN_DOWNLOAD_QUEUE, //Já pedido para fazer download, aguardando na fila
    IN_UPLOAD_QUEUE, //Já pedido para fazer upload, aguardando na fila
    DOWNLOADING, //Fazendo download
    UPLOADING, //Fazendo UPLOAD
    DOWNLOAD_ERROR, //Erro no download
    UPLOAD_ERROR, //Erro no UPLOAD
    SYNCED, //Synced
    LOCAL_ONLY
}
