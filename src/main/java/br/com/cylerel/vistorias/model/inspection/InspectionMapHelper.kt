/*
 * Fetches a static map image for one inspection's address, writes it as a JPEG in the export
 * directory and hands that file to the inspection repository. getAndSaveStaticMap first gets
 * coordinates, either from the stored address or by a lookup. It then downloads the bitmap on the
 * IO dispatcher, compresses it through compressMapToFile, saves it via the repository and deletes
 * the temporary file. Failures become GetStaticMapResult values, and connectivity checks choose
 * between NO_INTERNET_CONNECTION and UNKNOWN. mapFile and deleteMapForInspection block the calling
 * thread on repository calls.
 */
package br.com.cylerel.vistorias.model.inspection

import android.content.Context
import android.graphics.Bitmap
import app.core.AppLogger
import app.staticmap.StaticMapClient
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.common.EncodedValues
import br.com.cylerel.vistorias.database.model.Address
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.InspectionRepository
import com.google.android.gms.maps.model.LatLng
import com.bralezo.nkdroid.authserver.NotConnectedException
import com.bralezo.nkdroid.authserver.ServerConnectionException
import util.ConnectivityChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

class InspectionMapHelper private constructor (private val mContext: Context, private val mInspection: Inspection) {

    private val repository = InspectionRepository.getRepository(mContext)

    /**
     * Any earlier map_file_<id>.jpg is deleted before writing, so an old image is never returned;
     * the JPEG is written at quality 100.
     */
    private fun compressMapToFile(staticMap: Bitmap): File {
        val fh = FileHelper(mContext)
        val mapFile = File(fh.exportDir.toString() + "/map_file_${mInspection.id}.jpg")
        if(mapFile.exists()) {
            mapFile.delete()
        }
        fh.createFile(mapFile)
        var fos: FileOutputStream? = null

        try {
            fos = FileOutputStream(mapFile)
            staticMap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            AppLogger.logDebug("NK-map","Inspection '${mInspection.currentBuilding().name}' set map ${mapFile.absolutePath}")
        } catch (e: IOException) {
            throw IOException(e)
        } finally {
            // Flush and close run even when compress throws; an error here is only printed, so the
            // file is still returned and the caller checks exists().
            try {
                fos?.flush()
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return mapFile
    }

    /**
     * Blocks the calling thread until the repository delete finishes and returns its boolean
     * unchanged.
     */
    fun deleteMapForInspection(): Boolean {
        return runBlocking {
            repository.deleteMap(mInspection)
        }
    }

    enum class GetStaticMapResult {
        SUCCESS,
        ADDRESS_NOT_FOUND,
        UNKNOWN,
        NO_INTERNET_CONNECTION
    }

    companion object {
        fun create(context: Context, inspection: Inspection) =
            InspectionMapHelper(context, inspection)
    }

    /**
     * Each read runs a blocking repository query, so reading it on the main thread stalls that
     * thread for the query.
     */
    val mapFile: File?
        get() {
            return runBlocking {
                repository.getInspectionFile(mInspection)
            }
        }

    /**
     * override is passed unchanged to repository.saveMap.
     */
    suspend fun getAndSaveStaticMap(useCurrentLatLng: Boolean, override: Boolean = false): GetStaticMapResult {
        val staticMapLatLng: LatLng
        try {
            // Obter a localização
            if (useCurrentLatLng) {
                // A null coordinate pair is logged as non-fatal and reported as UNKNOWN instead of
                // being thrown.
                staticMapLatLng = mInspection.currentAddress().toLatLng() ?: run {
                    AppLogger.logNonFatal(RuntimeException("Something is wrong, get address should throw an exception instead of returning a null lat and lng"))
                    return GetStaticMapResult.UNKNOWN
                }
                AppLogger.logDebug("NK-inspection-map","getAndSaveStaticMap - using current lat and lng - lat=${staticMapLatLng.latitude},lng=${staticMapLatLng.longitude}")
            }
            else {
                staticMapLatLng = mInspection.currentAddress().fetchLatLng(mContext)
                AppLogger.logDebug("NK-inspection-map","getAndSaveStaticMap - requested location based on address - lat=${staticMapLatLng.latitude},lng=${staticMapLatLng.longitude}")
            }
        } catch (e: ServerConnectionException) {
            // The exception's own connectivity check decides: if the device is online the server
            // failed, giving UNKNOWN, otherwise NO_INTERNET_CONNECTION.
            return if(e.isInternetConnected(mContext))
                GetStaticMapResult.UNKNOWN
            else
                GetStaticMapResult.NO_INTERNET_CONNECTION
        } catch (e: Address.AddressNotFoundException) {
            return GetStaticMapResult.ADDRESS_NOT_FOUND
        }

        val mapIconUrl = mInspection.pinIconUrl(mContext)

        try {
            // Thrown as NotConnectedException so it goes through the same connectivity mapping in
            // the catch below.
            if (!ConnectivityChecker.isConnected(mContext)) {
                throw NotConnectedException()
            }

            val mapsKey = EncodedValues.getPrimaryValue()
            // Positional placeholders take latitude then longitude, so lat -23.5 and lng -46.6
            // give "size:small|scale:2|icon:<url>|-23.5,-46.6".
            val markerFormat = "size:small|scale:2|icon:$mapIconUrl|%1\$s,%2\$s"
            val markerWithLatLng = String.format(markerFormat,
                staticMapLatLng.latitude,
                staticMapLatLng.longitude)

            // Montamos um bitmap com o mapa estático
            val getMapResponse =
                withContext(Dispatchers.IO) {
                    StaticMapClient().getApiService().getStaticMaps(mapsKey, markerWithLatLng)
                }
            if (!getMapResponse.isSuccessful) {
                return GetStaticMapResult.UNKNOWN
            }
            // A null body throws here, and the generic catch logs it and returns UNKNOWN.
            val staticMap = getMapResponse.body()!!

            // Convertemos o bitmap para jpeg e compactamos
            val compressedMapFile = withContext(Dispatchers.IO) {
                compressMapToFile(staticMap)
            }
            if (!compressedMapFile.exists()) {
                return GetStaticMapResult.UNKNOWN
            }
            repository.saveMap(mInspection, compressedMapFile, override)
            // The temporary file is removed only after saveMap returns.
            compressedMapFile.delete()
            return GetStaticMapResult.SUCCESS
        } catch (e: NotConnectedException) {
            return if (ConnectivityChecker.isConnected(mContext))
                GetStaticMapResult.UNKNOWN
            else
                GetStaticMapResult.NO_INTERNET_CONNECTION
        } catch (e: CancellationException) {
            // Rethrown before the generic Exception catch so coroutine cancellation propagates
            // instead of being logged and reported as UNKNOWN.
            throw e
        } catch (t: Exception) {
            AppLogger.logNonFatal(t)
        }
        // Reached only after the generic catch has logged an unexpected exception.
        return GetStaticMapResult.UNKNOWN
    }

}
