package br.com.cylerel.vistorias.storage

import com.amazonaws.services.s3.model.CannedAccessControlList
import java.io.File

/**
 *
 * Interface que debe implementarse para crear un API para subir/bajar archivos (envuelve la API)
 */
interface StorageApi {

    suspend fun init(): Boolean
    suspend fun upload(fileKey: String, file: File, bucket: String?, acl: CannedAccessControlList? = null): StorageApi.TransferResult
    suspend fun download(fileKey: String, targetFile: File, bucket: String?): StorageApi.TransferResult

    /**
     * Failures come back as Error values that carry the key, so callers match results to keys
     * without catching exceptions.
     */
    sealed class TransferResult {
        data class Success(val fileKey : String, val file: File) : TransferResult()
        data class Error(val fileKey: String, val exception: Exception)  : TransferResult()
    }
}
