/*
 * Acts as a process-wide signatures facade. initialize builds the repository from a DAO, a service
 * and the bucket name, sets its storage root, and then schedules background work. The envelope
 * screens push the current inspection's values in through setEnvelopeFields, which flattens them
 * into a string map that getEnvelopeField reads one key at a time. Deletion, sync and worker
 * scheduling run on the IO dispatcher. The timestamp key is kept in private shared preferences,
 * written by saveTimeStampKey and read back by getTimeStampKey.
 */
package br.com.cylerel.vistorias.signature

import android.content.Context
import android.content.SharedPreferences
import br.com.cylerel.vistorias.signature.repository.SignaturesRepository
import br.com.cylerel.vistorias.signature.worker.SignaturesSyncWorker
import br.com.cylerel.vistorias.signature.worker.SignaturesUploadWorker
import br.com.cylerel.vistorias.signature.worker.TimeStampKeySyncWorker
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppLogger
import signature.Person
import signature.TimeStampKey
import app.signature.provider.SignatureDaoProvider
import app.signature.provider.SignatureServiceProvider
import app.signature.provider.SignaturesRepositoryProvider

/**
 * Holds the repository and the current envelope's field values. initialize must run before
 * deleteEnvelope, requireRepository or registerWorkers, since reading the lateinit repository earlier
 * throws.
 */
object Signatures {

    /**
     * Each call to initialize assigns this again, so a second call replaces the earlier
     * repository.
     */
    private lateinit var repository: SignaturesRepository

    /**
     * Every call opens the same preferences file, so saveTimeStampKey and getTimeStampKey share
     * the "timestamp", "key" and "syncedAt" entries.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("br.com.cylerel.vistorias.signatures.preferences", Context.MODE_PRIVATE)
    }

    fun deleteEnvelope(id: String) {
        // A new scope is created for each call, and the method returns before the deletion
        // finishes. Failures are only logged through logNonFatal, so callers never learn of them.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                repository.deleteEnvelope(id)
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }
    }


    /**
     * Only the enqueue runs on the IO dispatcher, and a null envelopeId is passed to the worker
     * unchanged.
     */
    suspend fun dispatchSyncEnvelope(context: Context, envelopeId: String?) {
        return withContext(Dispatchers.IO) {
            SignaturesSyncWorker.enqueue(context, envelopeId)
        }
    }

    /**
     * Keys are flat dotted paths such as "address.city" or "people.<type>.name". The map holds
     * only the values from the latest setEnvelopeFields call.
     */
    private var envelopeFields: MutableMap<String, String> = mutableMapOf();

    /**
     * What the envelope screens set: the inspection's file key prefix, which is the root the
     * repository stores the envelope's files under, and the colour that tints the envelope list's
     * button and signed icons.
     */
    class Config(var primaryColor: Int? = null) {
        /**
         * Config stores no value of its own; reads and writes go straight to the repository.
         * Touching this before initialize therefore throws, and initialize overwrites it with its
         * own fileKeyPrefix argument.
         */
        var fileKeyPrefix: String?
            get() = repository.storageRoot
            set(value) { repository.storageRoot = value }
    }

    val config = Config()

    /**
     * A null or absent key gives null. Blank values are never stored for the named fields, so a
     * blank argument to setEnvelopeFields also reads back as null.
     */
    fun getEnvelopeField(key: String?): String? {
        if (envelopeFields.containsKey(key)) {
            return envelopeFields[key]
        }
        return null
    }

    fun initialize(context: Context, bucketName: String?, fileKeyPrefix: String?) {
        // The repository must be assigned before registerWorkers runs, because that coroutine
        // calls requireRepository.
        this.repository = SignaturesRepositoryProvider.provideRepository(
            SignatureDaoProvider.provideDao(context),
            SignatureServiceProvider.provideService(context, "https://signature.example"),
            context,
            bucketName,
        )
        this.repository.storageRoot = fileKeyPrefix

        registerWorkers(context)
    }

    /**
     * Returns the single shared instance, and throws if initialize has not run.
     */
    fun requireRepository() = this.repository

    fun setEnvelopeFields(
        buildingId: String?,
        buildingArea: String?,
        firstCheckinTime: String?,
        firstCheckinDay: String?,
        firstCheckin: String?,
        lastCheckoutTime: String?,
        lastCheckoutDay: String?,
        lastCheckout: String?,
        inspectionType: String?,
        inspectionTypeName: String?,
        address_city: String?,
        address_complement: String?,
        address_neighborhood: String?,
        address_number: String?,
        address_state: String?,
        address_stateFullName: String?,
        address_street: String?,
        address_zipcode: String?,
        address_streetWithNumber: String?,
        address_streetWithNumberAndComplement: String?,
        address_streetWithNumberAndComplementAndNeighborhood: String?,
        people: List<Person>,
    ) {
        // Clearing first stops a previous envelope's values from lingering. For example, if the
        // last call set address.complement and this call passes null,
        // getEnvelopeField("address.complement") now returns null.
        envelopeFields.clear()
        if (!buildingId.isNullOrBlank()) envelopeFields["buildingId"] = buildingId
        if (!buildingArea.isNullOrBlank()) envelopeFields["buildingArea"] = buildingArea
        if (!firstCheckinTime.isNullOrBlank()) envelopeFields["firstCheckinTime"] = firstCheckinTime
        if (!firstCheckinDay.isNullOrBlank()) envelopeFields["firstCheckinDay"] = firstCheckinDay
        if (!firstCheckin.isNullOrBlank()) envelopeFields["firstCheckin"] = firstCheckin
        if (!lastCheckoutTime.isNullOrBlank()) envelopeFields["lastCheckoutTime"] = lastCheckoutTime
        if (!lastCheckoutDay.isNullOrBlank()) envelopeFields["lastCheckoutDay"] = lastCheckoutDay
        if (!lastCheckout.isNullOrBlank()) envelopeFields["lastCheckout"] = lastCheckout
        if (!inspectionType.isNullOrBlank()) envelopeFields["inspectionType"] = inspectionType
        if (!inspectionTypeName.isNullOrBlank()) envelopeFields["inspectionTypeName"] = inspectionTypeName
        if (!address_city.isNullOrBlank()) envelopeFields["address.city"] = address_city
        if (!address_complement.isNullOrBlank()) envelopeFields["address.complement"] = address_complement
        if (!address_neighborhood.isNullOrBlank()) envelopeFields["address.neighborhood"] = address_neighborhood
        if (!address_number.isNullOrBlank()) envelopeFields["address.number"] = address_number
        if (!address_state.isNullOrBlank()) envelopeFields["address.state"] = address_state
        if (!address_stateFullName.isNullOrBlank()) envelopeFields["address.stateFullName"] = address_stateFullName
        if (!address_street.isNullOrBlank()) envelopeFields["address.street"] = address_street
        if (!address_zipcode.isNullOrBlank()) envelopeFields["address.zipcode"] = address_zipcode
        if (!address_streetWithNumber.isNullOrBlank()) envelopeFields["address.streetWithNumber"] = address_streetWithNumber
        if (!address_streetWithNumberAndComplement.isNullOrBlank()) envelopeFields["address.streetWithNumberAndComplement"] = address_streetWithNumberAndComplement
        if (!address_streetWithNumberAndComplementAndNeighborhood.isNullOrBlank()) envelopeFields["address.streetWithNumberAndComplementAndNeighborhood"] = address_streetWithNumberAndComplementAndNeighborhood
        // People with a blank type are skipped. Name and document are only null-checked, so empty
        // strings are stored. Two people of the same type write to the same keys, and the later
        // one wins.
        for (person in people) {
            if (person.type.isBlank()) continue
            if (person.name != null) envelopeFields["people.${person.type}.name"] = person.name
            if (person.document != null) envelopeFields["people.${person.type}.document"] = person.document
        }
    }

    fun registerWorkers(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            TimeStampKeySyncWorker.enqueueIfNeeded(context)

            val repository = Signatures.requireRepository()
            // An upload is scheduled only when unsynced terms exist, and it starts after a
            // five-second delay.
            if (repository.countUnsyncedTerms() > 0) {
                SignaturesUploadWorker.enqueue(
                    context = context,
                    initialDelay = 5,
                    initialDelayTimeUnit = TimeUnit.SECONDS,
                )
            }
        }
    }

    fun saveTimeStampKey(context: Context, timeStampKey: TimeStampKey) {
        val editor: SharedPreferences.Editor = getPreferences(context).edit()
        editor.putInt("timestamp", timeStampKey.timestamp) // Integer
        editor.putString("key", timeStampKey.key) // String
        // A null syncedAt is stored as 0L, so reading it back yields Date(0) rather than null.
        editor.putLong("syncedAt", timeStampKey.syncedAt?.time ?: 0L) // Long
        editor.apply()
    }

    fun getTimeStampKey(context: Context): TimeStampKey? {
        val preferences = getPreferences(context)
        val key = preferences.getString("key", "") ?: return null
        val timestamp = preferences.getInt("timestamp", -1)
        // A missing entry becomes Date(0), which is the same value saveTimeStampKey writes for a
        // null syncedAt.
        val syncedAt = Date(preferences.getLong("syncedAt", 0L))

        // A missing timestamp reads as the default -1 and yields null. Any stored negative
        // timestamp is treated the same way, even when a key was saved.
        return if (timestamp >= 0) {
            TimeStampKey(timestamp, key, syncedAt)
        } else {
            null // Timestamp é inválido
        }
    }
}
