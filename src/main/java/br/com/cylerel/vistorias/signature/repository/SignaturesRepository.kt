/*
 * Keeps the local signature database, the evidence files and the server in step, and turns
 * captures made on the device into verifiable evidence. syncEnvelope saves the fetched envelope
 * and then reconciles its signees and terms, which in turn reconcile signatures and photos; a row
 * is overwritten only while it is absent or SYNCED, so local edits survive a refresh. savePhoto,
 * saveSignature and deletePhotoEvidency change evidence and then call scheduleSigneeUpload, which
 * recomputes the signee's verification code, marks it EDITED and enqueues the upload workers.
 * buildTermsForEnvelope and buildTermsForTerm fill ${...} placeholders in the term text, and
 * sendEnvelopeDataToS3 writes the envelope with its children to a temp file for storage.
 */
package br.com.cylerel.vistorias.signature.repository

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import br.com.cylerel.vistorias.signature.Signatures
import br.com.cylerel.vistorias.signature.model.SigneeSyncStatus
import br.com.cylerel.vistorias.signature.model.TermSyncStatus
import br.com.cylerel.vistorias.signature.util.SignaturesFileStorage
import br.com.cylerel.vistorias.signature.worker.EnvelopeToS3Worker
import br.com.cylerel.vistorias.signature.worker.SignaturesUploadWorker
import util.FileHasher
import resource.Resource
import signature.database.SignatureDao
import signature.APISigneeWithChildrens
import signature.ApiTemplateData
import signature.ApiTermWithChildren
import signature.Envelope
import signature.APIEvidency
import signature.InputField
import signature.PhotoEvidency
import signature.Signature
import signature.SignatureEvidency
import signature.Signee
import signature.SigneeListItem
import signature.SigneeWithChildren
import signature.Term
import signature.TermListItem
import signature.TermWithChildren
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core.AppLogger
import app.media.CapturedPhoto
import app.media.MediaNamespaces
import app.media.Sha256Hasher
import signature.service.SignatureService
import uuid.FileUuidGenerator
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import br.com.cylerel.vistorias.signature.repository.upsertTermInfosInServer as sendTermInfos

class SignaturesRepository(
	val service: SignatureService,
	val dao: SignatureDao,
	private val context: Context,
	private val bucketName: String?
) {
	var cachedVersion: Int? = null
	/**
	 * A null root falls back to an empty string wherever SignaturesFileStorage is built.
	 */
	var storageRoot: String? = null
	/**
	 * Scratch file for the signature bitmap; saveSignature writes it, copies it into storage and
	 * deletes it on each call.
	 */
	private val signatureFilePath: String =
		"${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}/sign.jpg"

	/**
	 * Inserts a new signee; a SYNCED one is replaced only when verificationTimestamp differs; a
	 * non-SYNCED row (CREATED or EDITED locally) is left as is, together with its signature and
	 * photos.
	 */
	private suspend fun upsertSigneeFromAPI(
		storage: SignaturesFileStorage,
		signee: APISigneeWithChildrens,
		envelopeId: String,
		termId: String? = null
	) {
		val newSignee = signee.toSignee(envelopeId, termId)
		val existingSignee = dao.getSignee(signee.id, envelopeId)

		if (existingSignee == null) {
			dao.insertSignee(newSignee)
		} else if (existingSignee.status == SigneeSyncStatus.SYNCED) {
			if (existingSignee.verificationTimestamp != newSignee.verificationTimestamp) {
				dao.updateSignee(newSignee)
			}
		}

		// A null existing status counts as SYNCED, so a signee inserted just above also gets its
		// children reconciled.
		if ((existingSignee?.status ?: SigneeSyncStatus.SYNCED) == SigneeSyncStatus.SYNCED) {
			val signature = signee.signature
			// The API signature is used only when it has both a url and non-blank data; otherwise
			// a local signature is kept and only logged.
			if (signature?.url != null && !signature.data.isNullOrBlank()) {
				val existingEvidency = dao.getSignature(signee.id, envelopeId)
				val evidency =
					signature.toEvidency(envelopeId, signee.id, signature.data ?: "")

				// Rows are compared with equals; the file is re-requested only when the path
				// changed, after the old file is deleted.
				if (existingEvidency == null) {
					dao.insertSignature(evidency)
					evidency.filePath?.let { storage.requestFiles(listOf(it), envelopeId, bucketName) }
				} else if (existingEvidency != evidency) {
					dao.updateSignature(evidency)

					if (existingEvidency.filePath != evidency.filePath) {
						existingEvidency.filePath?.let { storage.deleteFile(it) }
						evidency.filePath?.let { storage.requestFiles(listOf(it), envelopeId, bucketName) }
					}
				}
			} else if (dao.getSignature(signee.id, envelopeId) != null) {
				AppLogger.logNonFatal(Exception("Signature for envelope $envelopeId/${signee.id} exists in device but was not returned by the api"))
			}

			// Each API photo matched by id is removed from this list, so whatever remains is
			// absent from the API. Example: local A, B, C and API B, D gives B compared, D
			// inserted, and A and C deleted with their files.
			val evidencies = dao.getPhotos(signee.id, envelopeId).toMutableList()
			signee.evidencies?.forEach { evidency ->
				val existingEvidencyIndex = evidencies.indexOfFirst { it.id == evidency.id }
				val existingEvidency = if (existingEvidencyIndex >= 0) {
					evidencies.removeAt(existingEvidencyIndex)
				} else {
					null
				}
				// A null value is passed as an empty string.
				val newEvidency = evidency.toPhotoEvidency(envelopeId, signee.id, evidency.value ?: "")

				if (existingEvidency == null) {
					dao.insertPhoto(newEvidency)
					newEvidency.filePath?.let { storage.requestFiles(listOf(it), envelopeId, bucketName) }
				} else if (existingEvidency != newEvidency) {
					dao.updatePhoto(newEvidency)
					if (existingEvidency.filePath != newEvidency.filePath) {
						existingEvidency.filePath?.let { storage.deleteFile(it) }
						newEvidency.filePath?.let { storage.requestFiles(listOf(it), envelopeId, bucketName) }
					}
				}
			}

			// Photos left in the list were not returned by the api
			evidencies.forEach { evidency ->
				evidency.filePath?.let { storage.deleteFile(it) }
				dao.deletePhoto(evidency)
			}
		}
	}

	/**
	 * Same rule as for signees: insert when new, overwrite when SYNCED, keep local edits; the
	 * term's signees are reconciled only in the first two cases and are tied to the term's
	 * identifier.
	 */
	private suspend fun upsertTermFromAPI(
		storage: SignaturesFileStorage,
		term: ApiTermWithChildren,
		envelopeId: String
	) {
		val existingTerm = dao.getTerm(term.identifier, envelopeId)
		val newTerm = term.toEnvelopeTerm(envelopeId)

		if (existingTerm == null) {
			dao.insertTerm(newTerm)
		} else if (existingTerm.status == TermSyncStatus.SYNCED) {
			dao.updateTerm(newTerm)
		}

		if ((existingTerm?.status ?: TermSyncStatus.SYNCED) == TermSyncStatus.SYNCED) {
			term.signees.forEach { signee ->
				upsertSigneeFromAPI(storage, signee, envelopeId, term.identifier)
			}
		}
	}

	/**
	 * False when the signee has no fields; true only for an item with key "personType" and exactly
	 * this value.
	 */
	private fun hasPersonType(target: Signee, personType: String): Boolean {
		return target.fields?.items
			?.any { it.key == "personType" && it.value == personType } == true
	}

	fun countSigneesInEnvelope(envelopeId: String): Int {
		return dao.countSigneesForEnvelope(envelopeId)
	}

	fun countEnvelopes(): Int {
		return dao.countEnvelopes()
	}

	fun countTerms(envelopeId: String): Int {
		return dao.countTermsInEnvelope(envelopeId)
	}

	/**
	 * Loads the whole unsynced list just to count it.
	 */
	fun countUnsyncedTerms(): Int {
		return dao.getUnsyncedTerms().size
	}

	/**
	 * Workers are registered again even when no envelope with this id existed.
	 */
	fun deleteEnvelope(id: String) {
		dao.getEnvelope(id)?.let { envelope ->
			dao.deleteEnvelope(envelope)
		}

		Signatures.registerWorkers(context)
	}

	/**
	 * Deletes the file, then the row, and then recomputes the signee's verification code so it no
	 * longer includes the removed photo.
	 */
	suspend fun deletePhotoEvidency(photoId: String) {
		dao.getPhoto(photoId)?.let { photo ->
			photo.filePath?.let {
				val storage = SignaturesFileStorage(context, storageRoot ?: "")
				storage.deleteFile(it)
			}
			dao.deletePhoto(photo)
			scheduleSigneeUpload(photo.signeeId, photo.envelopeId)
		}
	}

	fun getEnvelopeById(envelopeId: String): Envelope? {
		return dao.getEnvelope(envelopeId)
	}

	fun getEnvelopeLiveData(envelopeId: String): LiveData<Envelope> {
		return dao.observeEnvelope(envelopeId)
	}

	/**
	 * Pages of 30 with a first load of 60 and no placeholders.
	 */
	fun getPhotoEvidencyPages(signeeId: String, envelopeId: String): LiveData<PagedList<PhotoEvidency>> {
		val config = PagedList.Config.Builder()
			.setEnablePlaceholders(false)
			.setInitialLoadSizeHint(60)
			.setPageSize(30)
			.build()

		return LivePagedListBuilder(dao.getPhotosFactory(signeeId, envelopeId), config).build()
	}

	fun getSignaturePath(envelopeId: String): String? {
		return dao.getDefaultTerms(envelopeId)
	}

	fun insertSignee(newSignee: Signee) {
		dao.insertSignee(newSignee)
	}

	fun getTermFields(envelopeId: String): List<InputField>? {
		return dao.getSigneeFields(envelopeId)?.items
	}

	/**
	 * Null when the term is missing or no template signee has a type equal to signeeType.
	 */
	fun getTermFieldsForType(
		envelopeId: String,
		termId: String,
		signeeType: String?
	): List<InputField>? {
		return dao.getTerm(termId, envelopeId)?.template?.signees?.find {
			it.type == signeeType
		}?.fields
	}

	/**
	 * Runs the DAO query on the IO dispatcher; the other suspend getters below do the same.
	 */
	suspend fun getSigneeWithChildrens(
		signeeId: String,
		envelopeId: String
	): SigneeWithChildren {
		return withContext(Dispatchers.IO) {
			dao.getSigneeDetails(signeeId, envelopeId)
		}
	}

	private fun findSignees(envelopeId: String): List<Signee> {
		return dao.getEnvelopeSignees(envelopeId)
	}

	private fun findSigneesForTerm(envelopeId: String, termId: String): List<Signee> {
		return dao.getSigneesByTerm(envelopeId, termId)
	}

	fun getSigneeById(id: String, envelopeId: String): Signee? {
		return dao.getSignee(id, envelopeId)
	}

	fun getSigneeLiveData(id: String, envelopeId: String): LiveData<Signee> {
		return dao.observeSignee(id, envelopeId)
	}

	fun getSignatureById(signeeId: String, envelopeId: String): SignatureEvidency? {
		return dao.getSignature(signeeId, envelopeId)
	}

	fun getSigneesLiveData(
		envelopeId: String,
		termId: String? = null
	): LiveData<List<SigneeListItem>> {
		return if (termId != null) {
			dao.observeSigneeSummariesByTerm(envelopeId, termId)
		} else {
			dao.observeSigneeSummaries(envelopeId)
		}
	}

	suspend fun getSigneesPendingUpload(): List<Signee> {
		return withContext(Dispatchers.IO) {
			dao.getPendingSignees()
		}
	}

	fun getTermById(id: String, envelopeId: String): Term? {
		return dao.getTerm(id, envelopeId)
	}

	fun getTermLiveData(id: String, envelopeId: String): LiveData<Term> {
		return dao.observeTerm(id, envelopeId)
	}

	fun getTermSyncStatuses(envelopeId: String): LiveData<List<TermListItem>> {
		return dao.observeTermSummaries(envelopeId)
	}

	suspend fun getTermsPendingUpload(): List<Term> {
		return withContext(Dispatchers.IO) {
			dao.getUnsyncedTerms()
		}
	}

	/**
	 * Setup counts as done once a timestamp key is stored.
	 */
	fun hasSignatureSetup(): Boolean {
		return Signatures.getTimeStampKey(context) != null
	}

	fun updateSignee(signee: Signee) {
		dao.updateSignee(signee)
	}

	/**
	 * Unlike updateSignee, this also enqueues both upload workers.
	 */
	fun updateTerm(term: Term) {
		dao.updateTerm(term)
		SignaturesUploadWorker.enqueue(context)
		EnvelopeToS3Worker.enqueue(context, term.envelopeId)
	}

	/**
	 * The capture is compressed to 1024x768 and stamped with time and location. Its name comes
	 * from FileUuidGenerator in the signatures namespace; the !! throws if that returns null.
	 */
	suspend fun savePhoto(
		tempFilePath: String,
		currentLocation: Location?,
		envelopeId: String,
		signeeId: String
	) {
		val capturedPhoto = CapturedPhoto.Builder(context, File(tempFilePath))
			.setTimestamp(true)
			.setLocation(currentLocation)
			.setCompress(true)
			.setResolution(1024, 768)
			.build()

		val namespace = MediaNamespaces.SIGNATURES_PHOTOS_NAMESPACE
		val name = FileUuidGenerator.generate(capturedPhoto.file, namespace)!!
			.uppercase(Locale.getDefault())

		// The file goes into storage before the key is checked, so without a timestamp key the
		// file is stored but no row is saved and no upload is scheduled.
		val storage = SignaturesFileStorage(context, storageRoot ?: "")
		val photoFilePath = storage.putEvidenceFile(
			envelopeId,
			envelopeId,
			name,
			capturedPhoto.file,
			bucket = bucketName
		)

		// Computed before the captured file is deleted below; the photo's verification code is
		// hashAll over the key and this checksum.
		val fileChecksum = FileHasher.computeChecksum(capturedPhoto.file.absolutePath)

		Signatures.getTimeStampKey(context)?.let { key ->
			val verificationCode =
				Sha256Hasher.hashAll(mutableListOf(key.key, fileChecksum))
			val photo = PhotoEvidency(
				name,
				envelopeId,
				signeeId,
				Calendar.getInstance().time,
				photoFilePath,
				photoFilePath,
				key.timestamp,
				verificationCode
			)

			// The photo is saved before scheduleSigneeUpload so its verification code enters the
			// signee hash.
			insertPhoto(photo)
			scheduleSigneeUpload(signeeId, envelopeId)
		}

		capturedPhoto.deleteFile()
	}

	/**
	 * The bitmap becomes a JPEG with EXIF tags and an optional location, gets a random upper-case
	 * UUID name and replaces any earlier signature of the signee; unlike savePhoto, no bucket is
	 * passed to putEvidenceFile.
	 */
	suspend fun saveSignature(
		envelopeId: String,
		signeeId: String,
		bitmap: Bitmap,
		currentLocation: Location?
	) {
		val file = File(signatureFilePath)
		val date = Calendar.getInstance().time

		withContext(Dispatchers.IO) {
			writeBitmapToFile(file, bitmap)
		}

		CapturedPhoto.Builder.apply {
			writeAttributes(
				file,
				"Copyright" to "Example Surveys",
				"Orientation" to 1,
				"DateTime" to SimpleDateFormat(
					"dd/MM/yyyy HH:mm:ss",
					Locale.US
				).format(date)
			)
			currentLocation?.also {
				writeLocation(file, it)
			}
		}

		// Random name, so saving the same signature twice yields different file names.
		val photoName = UUID.randomUUID().toString().uppercase(Locale.getDefault())
		val storage = SignaturesFileStorage(context, storageRoot ?: "")
		val photoFilePath = storage.putEvidenceFile(
			envelopeId,
			envelopeId,
			photoName,
			file
		)

		val fileChecksum = FileHasher.computeChecksum(file.absolutePath)

		Signatures.getTimeStampKey(context)?.let { key ->
			val verificationCode =
				Sha256Hasher.hashAll(mutableListOf(key.key, fileChecksum))
			val signature = SignatureEvidency(
				photoName,
				envelopeId,
				signeeId,
				date,
				photoFilePath,
				photoFilePath,
				key.timestamp,
				verificationCode
			)

			// upsertSignature removes the previous signature row and file first.
			upsertSignature(signature)
			scheduleSigneeUpload(signeeId, envelopeId)
		}

		// The scratch file is removed whether or not a key existed.
		file.delete()
	}

	/**
	 * Does nothing when the envelope is absent. Version 1 envelopes carry flat signees; any other
	 * version carries terms with their signees.
	 */
	suspend fun sendEnvelopeDataToS3(envelopeId: String) {
		val envelope = withContext(Dispatchers.IO) {
			dao.getEnvelope(envelopeId)
		}

		if (envelope != null) {
			if (envelope.version != 1) {
				val terms = withContext(Dispatchers.IO) {
					dao.getTermSigneeDetails(envelopeId)
				}

				envelope.terms = terms.map { it.toApiTerm() }
			} else {
				val signees = withContext(Dispatchers.IO) {
					dao.getEnvelopeDetails(envelopeId)
				}

				envelope.signees = signees.map { it.toApiSignee() }
			}

			val storage = SignaturesFileStorage(context, storageRoot ?: "")
			val file = File(
				SignaturesFileStorage(context, storageRoot ?: "").getTempFilePath(context, envelopeId)
			)

			// The finally block removes the temp file even when writing or uploading throws.
			try {
				withContext(Dispatchers.IO) {
					writeEnvelopeFile(file, envelope)
				}
				storage.putEnvelopeClientFile(envelopeId, file)
			} finally {
				file.delete()
			}
		}
	}

	/**
	 * The !! calls throw if the relation was loaded without its signee row.
	 */
	private fun SigneeWithChildren.toApiSignee() =
		APISigneeWithChildrens(
			signee!!.id,
			signee!!.fields,
			signee!!.verificationTimestamp,
			signee!!.verificationCode,
			signee!!.terms,
			defaultTerm = signee!!.defaultTerm,
			signature = Signature.fromSignature(signature),
			evidencies = photos.map { APIEvidency.fromPhoto(it) }
		)

	/**
	 * The !! calls throw if the relation has no term row.
	 */
	private fun TermWithChildren.toApiTerm() = ApiTermWithChildren(
		term!!.id,
		term!!.title,
		signees.map { it.toApiSignee() },
		term!!.template.layout,
		ApiTemplateData(term!!.template.fields, term!!.template.signees),
		term!!.fields
	)

	private fun writeEnvelopeFile(file: File, envelope: Envelope) {
		WriteEnvelopeJson(file, envelope).run()
	}

	/**
	 * The envelope row is saved before its children are reconciled, and top-level signees get no
	 * termId. An empty body counts as success with nothing stored.
	 */
	suspend fun syncEnvelope(envelopeId: String): Resource<Void?> {
		return try {
		val response = service.fetchEnvelope(envelopeId)

		if (response.isSuccessful) {
			val storage = SignaturesFileStorage(context, storageRoot ?: "")
			val envelope = response.body() ?: return Resource.success()

			envelope.id = envelopeId
			val existingEnvelope = dao.getEnvelope(envelopeId)
			if (existingEnvelope != null) {
				dao.updateEnvelope(envelope)
			} else {
				dao.insertEnvelope(envelope)
			}

			Signatures.registerWorkers(context)

			envelope.signees.forEach { signee ->
				upsertSigneeFromAPI(storage, signee, envelopeId)
			}

			envelope.terms.forEach { term ->
				upsertTermFromAPI(storage, term, envelopeId)
			}

			Resource.success()
		} else {
			// 404 is returned as an error without being logged.
			if (response.code() != 404) {
				AppLogger.logNonFatal(Exception("FetchEnvelope not successful, code: ${response.code()}, message: ${response.message()} "))
			}
			Resource.error(response.message(), code = response.code())
		}
	} catch (e: Exception) {
		AppLogger.logNonFatal(e)
		Resource.error(e.localizedMessage)
	}
	}

	suspend fun syncTimeStampKey(): Resource<Void?> {
		return try {
		val response = service.fetchTimeStampKey()
		if (response.isSuccessful) {
			// A null body returns success without saving anything.
			response.body()?.also { key ->
				key.syncedAt = Calendar.getInstance().time
				Signatures.saveTimeStampKey(context, key)
			} ?: return Resource.success()
			Resource.success()
		} else {
			AppLogger.logNonFatal(Exception("SyncTimeStampKey not successful, code: ${response.code()}, message: ${response.message()} "))
			Resource.error(response.message(), code = response.code())
		}
	} catch (e: Exception) {
		AppLogger.logNonFatal(e)
		Resource.error(e.localizedMessage)
	}
	}

	/**
	 * Without a stored key, the verification fields are cleared and nothing is enqueued.
	 */
	fun scheduleSigneeUpload(signeeId: String, envelopeId: String) {
		val timeStampKey = Signatures.getTimeStampKey(context)
		val signee = dao.getSignee(signeeId, envelopeId) ?: return

		if (timeStampKey == null) {
			signee.verificationCode = null
			signee.verificationTimestamp = null
			dao.updateSignee(signee)
			return
		}

		// Hash order: key, hash of trimmed name, hash of trimmed cpf, signature code, then each
		// photo code in DAO order. Example: key K, name " X ", no cpf, signature S, photos P1 and
		// P2 give hashAll([K, hash("X"), S, P1, P2]).
		val toBeHashed = mutableListOf(timeStampKey.key).apply {
			signee.fields?.items?.find { it.key == "name" }?.value?.also {
				add(Sha256Hasher.hash(it.trim()))
			}

			signee.fields?.items?.find { it.key == "cpf" }?.value?.also {
				add(Sha256Hasher.hash(it.trim()))
			}
			dao.getSignature(signeeId, envelopeId)?.verificationCode?.also {
				add(it)
			}
			dao.getPhotos(signeeId, envelopeId).forEach {
				it.verificationCode?.also { verificationCode -> add(verificationCode) }
			}
		}

		signee.verificationCode = Sha256Hasher.hashAll(toBeHashed)
		signee.verificationTimestamp = timeStampKey.timestamp

		// CREATED stays CREATED; any other status becomes EDITED, which stops syncEnvelope from
		// overwriting the row.
		if (signee.status != SigneeSyncStatus.CREATED) {
			signee.status = SigneeSyncStatus.EDITED
		}

		dao.updateSignee(signee)
		SignaturesUploadWorker.enqueue(context)
		EnvelopeToS3Worker.enqueue(context, envelopeId)
	}

	private fun insertPhoto(photo: PhotoEvidency) {
		dao.insertPhoto(photo)
	}

	suspend fun upsertSigneeInServer(
		signee: Signee,
		signature: SignatureEvidency?,
		photos: List<PhotoEvidency>?
	) {
		withContext(Dispatchers.IO) {
			// A null photo list is passed on as empty.
			UpsertSigneeInServer(signee, signature, photos.orEmpty(), this@SignaturesRepository).run()
		}
	}

	suspend fun upsertTermInfosInServer(term: Term) {
		withContext(Dispatchers.IO) {
			sendTermInfos(term)
		}
	}

	/**
	 * Starts from the signee's default term, then the envelope's, else an empty string, and
	 * replaces ${key} with each non-blank field value. For every personType option found as
	 * ${signee[option]. it uses this signee if it has that type, else the first envelope signee
	 * with it.
	 */
	suspend fun buildTermsForEnvelope(
		signee: Signee,
		envelope: Envelope
	): String {
		var term = signee.defaultTerm ?: envelope.defaultTerm ?: ""

		term = signee.fields?.items?.fold(term) { currentTerm, input ->
			if (input.key.isNullOrBlank() || input.value.isNullOrBlank()) {
				currentTerm
			} else {
				currentTerm.replace(String.format("\${%s}", input.key), input.value!!)
			}
		} ?: term

		val personTypes = envelope.signeeFields?.items?.find { it.key == "personType" }?.options
		val signees = withContext(Dispatchers.IO) {
			findSignees(envelope.id)
		}

		personTypes?.forEach {
			// Example: option "buyer" and text "${signee[buyer].name}" with a buyer signee whose
			// name is X gives "X".
			if (term.contains(String.format("\${signee[%s].", it))) {
				val signeePersonType = if (hasPersonType(signee, it)) signee else {
					signees.find { potentialSignee ->
						hasPersonType(potentialSignee, it)
					}
				}

				term = signeePersonType?.fields?.items?.fold(term) { currentTerm, input ->
					if (input.key.isNullOrBlank() || input.value.isNullOrBlank()) {
						currentTerm
					} else {
						currentTerm.replace(
							String.format(
								"\${signee[%s].%s}",
								it,
								input.key
							), input.value!!
						)
					}
				} ?: term
			}
		}

		return term.replaceDateTokens()
	}

	/**
	 * Starts from the signee's default term or the template layout. Signee fields go first, then
	 * signees matched by type, then the term's own fields, so a key present in both the signee and
	 * the term takes the signee's value.
	 */
	suspend fun buildTermsForTerm(
		signee: Signee,
		term: Term
	): String {
		var resultingTerm = signee.defaultTerm ?: term.template.layout

		resultingTerm = signee.fields?.items?.fold(resultingTerm) { currentTerm, input ->
			if (input.key.isNullOrBlank() || input.value.isNullOrBlank()) {
				currentTerm
			} else {
				currentTerm.replace(
					String.format("\${%s}", input.key),
					input.value!!
				)
			}
		} ?: resultingTerm

		val signeeTypes = term.template.signees.map { it.type }
		val signees = withContext(Dispatchers.IO) {
			findSigneesForTerm(term.envelopeId, term.id)
		}

		signeeTypes.forEach {
			if (resultingTerm.contains(String.format("\${signee[%s].", it))) {
				// Another signee is looked up only among signees of this term.
				val signeePersonType = if (signee.type != it) {
					signees.find { potentialSignee ->
						potentialSignee.type == it
					}
				} else {
					signee
				}

				resultingTerm =
					signeePersonType?.fields?.items?.fold(resultingTerm) { currentTerm, input ->
						if (input.key.isNullOrBlank() || input.value.isNullOrBlank()) {
							currentTerm
						} else {
							currentTerm.replace(
								String.format(
									"\${signee[%s].%s}",
									it,
									input.key
								), input.value!!
							)
						}
					} ?: resultingTerm
			}
		}

		resultingTerm = term.fields?.items?.fold(resultingTerm) { currentTerm, input ->
			if (input.key.isNullOrBlank() || input.value.isNullOrBlank()) {
				currentTerm
			} else {
				currentTerm.replace(String.format("\${%s}", input.key), input.value!!)
			}
		} ?: resultingTerm

		return resultingTerm.replaceDateTokens()
	}

	// Fills the date placeholders and blanks out any placeholder left unresolved
	private fun String.replaceDateTokens(): String {
		// Lazy matching, so "${a} and ${b}" becomes "____ and ____" rather than one blank spanning
		// both; day, month name and year use the default locale.
		val regex = Regex("\\$\\{(.*?)\\}")

		val date = Calendar.getInstance().time
		val day = SimpleDateFormat("dd", Locale.getDefault()).format(date)
		val month = SimpleDateFormat("MMMM", Locale.getDefault()).format(date)
		val year = SimpleDateFormat("yyyy", Locale.getDefault()).format(date)

		return replace("\${day}", day)
			.replace("\${month}", month)
			.replace("\${year}", year)
			.replace(regex, "____")
	}

	private fun writeBitmapToFile(file: File, bitmap: Bitmap) {
		// The stream is closed by use even if compress throws; quality 100 keeps full JPEG
		// quality.
		file.outputStream().use {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
		}
	}

	/**
	 * Deletes any existing row and its file before inserting, so each signee in an envelope keeps
	 * only the latest signature.
	 */
	private suspend fun upsertSignature(signature: SignatureEvidency) {
		dao.getSignature(signature.signeeId, signature.envelopeId)?.also {
			it.filePath?.also { path ->
				val storage = SignaturesFileStorage(context, storageRoot ?: "")
				storage.deleteFile(path)
			}
			dao.deleteSignature(it)
		}

		dao.insertSignature(signature)
	}
}
