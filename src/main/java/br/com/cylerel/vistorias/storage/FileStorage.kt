package br.com.cylerel.vistorias.storage

import sync.Priority
import sync.SyncStats
import model.TagSize
import android.content.Context
import br.com.cylerel.vistorias.storage.repository.FilesRepository
import br.com.cylerel.vistorias.storage.sync.FileDownloader
import com.amazonaws.services.s3.model.CannedAccessControlList
import java.io.File
import kotlinx.coroutines.runBlocking

/**
 * Clase usada para almacenar, solicitar y eliminar archivos a través del repositorio de archivos.
 */

open class FileStorage {

    /**
     * Lazy singleton: the context passed on the first call is kept for the instance's lifetime,
     * and later contexts are ignored.
     */
    companion object {
        private var mInstance: FileStorage? = null

        @JvmStatic
        fun getInstance(context: Context): FileStorage {
            if (mInstance == null) {
                mInstance = FileStorage(context)
            }

            return mInstance!!
        }
    }

    /**
     * Gives subclasses access to the stored context, since the class is open and the backing field
     * is private.
     */
    protected val context: Context
        get() = mContext

    private val mContext: Context

    private val mRepository: FilesRepository

    constructor(mContext: Context) {
        this.mContext = mContext
        this.mRepository = FilesRepository.getOrCreate(mContext)
    }


    //Prefijo de las llaves de los archivos locales
    protected val localFileKeyPrefix: String
        get() = mRepository.localTag

    /**
     * Agrega una solicitud para copiar el archivo, con los datos ofrecidos.
     *
     *
     * @param fileKey Llave de referencia para la imagen
     * @param fileTag Una etiqueta para agrupar la imagen.
     * @param file Archivo con los datos
     * @param priority Prioridad de la solicitud
     * @param bucket Nombre del bucket donde se enviará la imagen. Si NULL, se usan los valores default.
     * @param acl ACL usada como permisos
     */
    suspend fun putFile(fileKey: String, fileTag: String, file: File, priority: Priority = Priority.DEFAULT, bucket: String? = null, acl: CannedAccessControlList? = null): Boolean {
        return mRepository.createFilePutRequest(fileKey, fileTag, file, priority, bucket, acl)
    }

    /**
     * Copia el directorio a almacenamiento storage bajo la llave requerida + el path relativo al directorio.
     *
     * @param directory Raíz del directorio dónde se obtendrán los archivos
     * @param fileTag Etiqueta de uso general
     * @param fileKeyPrefix Prefijo de las llaves de los archivos del directorio
     * @param bucket Bucket:storage: dónde se guardará el archivo.
     * @param acl ACL usada como permisos
     */
    suspend fun putDirectory(fileKeyPrefix: String, fileTag: String, directory: File, bucket: String? = null, acl: CannedAccessControlList? = null): Boolean {
        return mRepository.createDirectoryPutRequest(fileKeyPrefix, fileTag, directory, bucket, acl)
    }

    /**
     * Blocking wrapper for callers outside a coroutine. runBlocking holds the calling thread until
     * the request is created, so keep it off the main thread.
     */
    fun putDirectoryBlocking(fileKeyPrefix: String, fileTag: String, directory: File, bucket: String? = null, acl: CannedAccessControlList? = null): Boolean {
        return runBlocking {
            putDirectory(fileKeyPrefix, fileTag, directory, bucket, acl)
        }
    }

    /**
     *
     * @param fileKeys Lista de los campos que serán solicitados al servidor.
     * @param fileTag Etiqueta de referencia para la solicitud.
     * @param bucket Nombre del servidor en STORAGE que se obtendrán. Si NULL, se usarán los valores default.
     *
     * @return Si se creó la solicitud.
     */
    suspend fun requestFiles(fileKeys: List<String>, fileTag: String, bucket: String? = null): Boolean {
        return mRepository.createFileGetRequests(fileKeys, fileTag, bucket)
    }

    /**
     * Registra la solicitud del archivo y lo descarga.
     *
     * @param fileKey Semi-ruta del archivo.
     * @param fileTag Etiqueta de referencia para la solicitud.
     * @param overwrite Si se sobreescribe (si existe) o no.
     * @return Versión local del archivo.
     */
    suspend fun requestAndGetFile(fileKey: String, fileTag: String, overwrite: Boolean = false): File? {
        // The request is recorded before downloading. The download then runs in this coroutine,
        // with a new FileDownloader for each call.
        mRepository.createFileGetRequest(fileKey, fileTag)
        return FileDownloader(mContext, StorageSyncer.requiredFileTransfer).downloadFile(fileKey, overwrite)
    }

    /**
     * The return type is non-null here, whereas getFilePath returns String?.
     */
    fun getFile(fileKey: String): File {
        return mRepository.getStoredFile(fileKey)
    }

    /**
     * Retorna la ruta local del archivo.
     */
    fun getFilePath(fileKey: String): String? {
        return mRepository.getLocalPath(fileKey)
    }

    /**
     * Elimina el archivo registrado (si existe).
     *
     * @param fileKey
     * @return Si se elimina la llave del repo.
     */
    suspend fun deleteFile(fileKey: String): Boolean {
        // This class always passes true as the second argument, and deleteTag does the same.
        return mRepository.deleteByFileKey(fileKey, true)
    }

    /**
     * Elimina las llaves de archivos, según tag.
     *
     * @param fileTag Etiqueta usada como base.
     */
    suspend fun deleteTag(fileTag: String): Boolean {
        return mRepository.deleteByFileTag(fileTag, true)
    }

    /**
     * Works like putDirectoryBlocking: the calling thread waits until the tag deletion finishes.
     */
    fun deleteTagBlocking(fileTag: String): Boolean {
        return runBlocking {
            deleteTag(fileTag)
        }
    }

    /**
     * Counts by tag only. The overload below also narrows the count by bucket.
     */
    suspend fun getNotSyncedCount(fileTag: String): Int {
        return mRepository.countForTag(fileTag)
    }

    suspend fun getNotSyncedCount(fileTag: String, bucket: String): Int {
        return mRepository.countForTagAndBucket(fileTag, bucket)
    }

    /**
     * Counts across the given keys. An empty list is passed to the repository unchanged.
     */
    suspend fun getNotSyncedCountByKey(keys: List<String>): Int {
        return mRepository.countByKeys(keys)
    }

    suspend fun getTagSize(fileTag: String): TagSize {
        return mRepository.getTagSize(fileTag)
    }

    suspend fun getTagStatus(fileTag: String): SyncStats {
        return mRepository.getSyncStats(fileTag)
    }

    suspend fun getTagPercentSynced(fileTag: String): Double {
        return mRepository.getTagPercentSynced(fileTag)
    }

    /**
     * Reinicia el contador de errores de las llaves indicadas.
     */
    suspend fun clearErrorCount(keys: List<String>) {
        mRepository.resetErrorCountForKeys(keys)
    }

}
