/*
 * Imports zip files (ZINS, ZT and ZINT types) handed to the app through an Intent and reports
 * progress to the UI through LiveData. handleIntent copies a content Uri into a temporary file
 * when needed, puts supported files at the front of pendingFiles and starts importLoop. importLoop
 * takes one file at a time and sends it to the import function for its type. Each of those runs a
 * ZipImporterJob, stored in importJob, and awaits it. On success it calls importLoop again; on
 * failure it posts an ImportErrorInfo and stops until continueImports or importFile is called. The
 * flags canContinue and cancelRequested, and ImporterActivity's pendingBack and finishing, are
 * shared across these calls.
 */
package br.com.cylerel.vistorias.ui.zip.importer

import app.analytics.AnalyticsTracker
import android.app.Application
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.StringResources
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.common.exceptions.TemplateAlreadyExistsException
import br.com.cylerel.vistorias.common.tags.Tag
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.ui.zip.CustomZipFile
import br.com.cylerel.vistorias.ui.zip.importer.exception.CorruptedZINSFileException
import br.com.cylerel.vistorias.ui.zip.importer.exception.ImportNotAllowedException
import br.com.cylerel.vistorias.ui.zip.importer.exception.InspectionAlreadyExistsException
import br.com.cylerel.vistorias.ui.zip.importer.exception.TemplateNotFoundException
import br.com.cylerel.vistorias.ui.zip.importer.exception.TemplateNotInstalledException
import br.com.cylerel.vistorias.ui.zip.importer.exception.ZINTInspectionAlreadyExistsException
import br.com.cylerel.vistorias.ui.zip.importer.exception.ZINTTemplateAlreadyExistsException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.EnumSet
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppLogger
import app.sync.result.SyncState

/**
 * All mutable state is read and written from coroutines on Dispatchers.Main, so the queue and
 * flags are not touched concurrently by the shown code.
 */
class ImporterViewModel(application: Application) : AndroidViewModel(application)
{

	/* Errors */

	data class ImportErrorInfo(

		val zinsFile: File,

		val zinsErrorCode: Int,

		val importOptions: EnumSet<ImportOptions>,

		val corruptedPhotosCount: Int = 0,

		val totalPhotosCount: Int = 0,

		val inspectionTypeName: String? = null,
	)

	/* Lazy repository */

	private val repository: FileHelper by lazy { FileHelper(getApplication()) }
	
	/**
	 * Holds an empty string while a new intent is being prepared, the current file name or loading
	 * text during an import, and null after clearFileName.
	 */
	private val fileNameEvent = MutableLiveData<String?>()

	val fileNameLiveData: LiveData<String?> get() = fileNameEvent
	
	/**
	 * Set to true only when an intent brings an unsupported file type; resetLoading sets it back
	 * to false.
	 */
	private val loadingEvent = MutableLiveData(false)

	val loadingLiveData: LiveData<Boolean> get() = loadingEvent
	
	/**
	 * Set by cancelImport, and by importLoop when the queue runs out while canContinue is still
	 * true.
	 */
	private val finishedEvent = MutableLiveData(false)

	val finishedEventLiveData: LiveData<Boolean> get() = finishedEvent
	
	/**
	 * Signals that the queue was emptied after at least one successful import, or that an intent
	 * brought nothing to import.
	 */
	private val importDoneEvent = MutableLiveData(false)

	val importDoneEventLiveData: LiveData<Boolean> get() = importDoneEvent
	
	/**
	 * Stays set until clearErrorInfo, so an observer still receives the last failure after it
	 * subscribes again.
	 */
	private val errorInfoEvent = MutableLiveData<ImportErrorInfo?>()

	val errorInfoEventLiveData: LiveData<ImportErrorInfo?> get() = errorInfoEvent

	/**
	 * Only the most recent job is kept; a cancelled job makes handleIntent, continueImports,
	 * importZINSFile and importZTFile return at once.
	 */
	private var importJob: Deferred<SyncState?>? = null

	/**
	 * When true, the next cancelImport also clears the repository directory, and then resets the
	 * flag so the clearing happens once.
	 */
	private var cancelRequested = false

	private var busy = false

	private var lastInspectionId: String? = null

	/**
	 * Starts true and is set to false after any successful import, so an emptied queue then
	 * reports importDoneEvent instead of finishedEvent.
	 */
	private var canContinue = true
	
	/**
	 * Index 0 is always the next file to import; files from a new intent are inserted at the
	 * front.
	 */
	private val pendingFiles = mutableListOf<CustomZipFile>()
	
	/**
	 * Does nothing while ImporterActivity.pendingBack is already true, so a second intent cannot
	 * start a parallel import loop.
	 */
	fun handleIntent(intent: Intent) = viewModelScope.launch(Dispatchers.Main) {

		if (importJob?.isCancelled == true)
		{
			return@launch
		}
		
		val data = intent.data

		// A new Uri replaces the whole queue; an intent with no data keeps the current queue so it
		// can be resumed.
		if (data != null)
			pendingFiles.clear()
		
		if (!ImporterActivity.pendingBack)
		{
			ImporterActivity.setPendingBack(true)
			
			if (data != null)
			{
				fileNameEvent.value = ""
				
				/* Get file name from uri */
				
				val contentResolver = getApplication<Application>().contentResolver

				// A non-null display name means the Uri can be read through the content resolver,
				// so its bytes are copied to a local file before import.
				val displayName = extractDisplayName(contentResolver, data)

				var path = data.path ?: ""
				
				if (displayName != null)
				{
					// Set before copying so that a failed copy, or a later cancel, removes the
					// temporary files.
					cancelRequested = true
					path = withContext(Dispatchers.Main) {
						/* Copy the content into a temporary file */
						saveFileFromContentResolver(data)
					}
				}
				
				/* Check if the path file exist */
				
				var file = File(path)
				
				// If the file does not exist, nothing is queued; with an empty queue this intent
				// then takes the cancelImport branch below.
				if (file.exists())
				{
					/* Add uri to the processing quee */
					
					if (path.endsWith(CustomZipFile.Type.ZINS.extension))
					{
						pendingFiles.add(0, CustomZipFile(CustomZipFile.Type.ZINS, file))
					}
					else if (path.endsWith(CustomZipFile.Type.ZT.extension))
					{
						pendingFiles.add(0, CustomZipFile(CustomZipFile.Type.ZT, file))
					}
					else if (path.endsWith(CustomZipFile.Type.ZINT.extension))
					{
						pendingFiles.add(0, CustomZipFile(CustomZipFile.Type.ZINT, file))
					}
					else
					{
						/* Unsupported file */
						loadingEvent.value = true;
						// An unsupported extension ends the whole intent: the loading flag is
						// raised and the import is cancelled.
						cancelImport()
						return@launch
					}
				}
			}
			
			if (pendingFiles.isNotEmpty())
			{
				fileNameEvent.value = ""
				
				/* Start import process (loop) */
				
				AppLogger.logUserAction("Start import " + pendingFiles.size + " custom zip files (zt, zins)")
				
				importLoop()
			}
			else
			{
				// Nothing to import: the import is cancelled, any old inspection id is dropped,
				// and importDoneEvent is still raised.
				cancelImport()
				lastInspectionId = null
				importDoneEvent.value = true
			}
		}
	}
	
	/**
	 * Runs one file with options chosen by the caller instead of the defaults used by importLoop;
	 * on success the import function then resumes the queue.
	 */
	fun importFile(zipFile: CustomZipFile, options: EnumSet<ImportOptions>) = viewModelScope.launch(Dispatchers.Main) {
		when (zipFile.type)
		{
			CustomZipFile.Type.ZINS -> importZINSFile(zipFile, options)
			CustomZipFile.Type.ZT -> importZTFile(zipFile, options)
			CustomZipFile.Type.ZINT -> importZINTFile(zipFile, options)
			else -> importLoop()
		}
	}
	
	/**
	 * Works through the queue recursively, one call per file. Only importZINSFile passes an id,
	 * which becomes lastInspectionId when the queue is empty. For example, one successful ZT
	 * import sets canContinue to false, so the empty queue then raises importDoneEvent. If every
	 * queued file was missing, canContinue stays true and finishedEvent is raised instead.
	 */
	private suspend fun importLoop(lastInspectionIdImported: String? = null)
	{
		if (pendingFiles.isEmpty())
		{
			/* All files have been processed */
			
			if (!canContinue || busy)
			{
				/* Finish import process */
				
				lastInspectionId = lastInspectionIdImported
				importDoneEvent.value = true
			}
			else
			{
				finishedEvent.value = true
			}
		}
		else
		{
			/* Get next file from the queue (the first zip file having the highest priority) */
			
			val zinsFile = pendingFiles[0]

			// The finishing flag is set from the file about to be imported, before importZTFile
			// reads it to build its options.
			ImporterActivity.setFinishing(zinsFile.isInternal)

			pendingFiles.removeAt(0)

			/* If the file no longer exists, we skip this file */

			if (!withContext(Dispatchers.IO) { zinsFile.file.exists() })
			{
				// A missing file is skipped and the next one is tried without any error being
				// shown.
				importLoop()
			}
			else
			{
				when (zinsFile.type)
				{
					CustomZipFile.Type.ZINS ->
					{
						// A duplicate or corrupted inspection is rejected on the first try and
						// reported through errorInfoEvent.
						importZINSFile(zinsFile, ImportOptions.newInspectionOptions(importDuplicateInspectionAnyway = false, importCorruptInspectionAnyway = false))
					}

					CustomZipFile.Type.ZT ->
					{
						// While ImporterActivity.finishing is set, duplicate templates are
						// accepted and version checks are kept; otherwise duplicates are rejected
						// and versions are ignored.
						importZTFile(zinsFile, ImportOptions.newTemplateSet(importDuplicateTemplateAnyway = ImporterActivity.finishing, importCorruptTemplateAnyway = false, importIgnoringVersions = !ImporterActivity.finishing))
					}

					CustomZipFile.Type.ZINT ->
					{
						importZINTFile(zinsFile, ImportOptions.newEmptySet())
					}

					else ->
					{
						importLoop()
					}
				}
			}
		}
	}

	/* ######################################################################### */
	
	private suspend fun importZINSFile(customZipFile: CustomZipFile, importOptions: EnumSet<ImportOptions>) = coroutineScope {
		// Imports one ZINS file. On success it logs an analytics event and continues the queue; on
		// failure it maps the exception to an error code and stops.
		ImporterActivity.setPendingBack(true)
		
		fileNameEvent.value = customZipFile.file.name
		
		if (importJob?.isCancelled == true)
		{
			return@coroutineScope
		}

		/* Wait for job to finish */

		val unzipJob = ZipImporterJob(getApplication(), customZipFile, importOptions)
		importJob = async(Dispatchers.Main) { unzipJob.execute() }
	
		// A null result ends the function without continuing the queue.
		val result = importJob?.await() ?: return@coroutineScope

		/* Wait for task to complete before continuing */
		
		when (result)
		{
			is SyncState.Failure ->
			{
				// If this coroutine was cancelled while the job ran, this throws, so no error is
				// posted.
				ensureActive()

				/* We display the error pop up if exception was triggered while unzipping the file (e.g. "Inspection already exists") */

				val cause = result.exception

				// Exceptions not listed below keep this generic code.
				var errorCode = 1 // Generic unknown error
				var corruptedPhotosCount = 0
				var totalPhotosCount = 0
				var inspectionTypeName: String? = null

				when (cause)
				{
					is InspectionAlreadyExistsException ->
					{
						errorCode = 2
					}

					is ImportNotAllowedException ->
					{
						errorCode = 100
					}

					is TemplateNotFoundException ->
					{
						errorCode = 11
					}

					is TemplateNotInstalledException ->
					{
						errorCode = 12
						// The missing template's name is passed to the error info for display.
						inspectionTypeName = cause.name
					}

					is Tag.UnsupportedFormatException ->
					{
						errorCode = 3 // Unsupported format
					}

					is Tag.ShouldUpdateTheAppException ->
					{
						errorCode = 4
					}

					is Tag.TagFromVistoriaSaidaException ->
					{
						errorCode = 5
					}

					is CorruptedZINSFileException ->
					{
						errorCode = 6 // Corrupted file
						// The photo counts travel with the error so the UI can report how many of
						// the photos are affected.
						corruptedPhotosCount = cause.corruptedPhotosCount
						totalPhotosCount = cause.totalPhotosCount
					}

					is CancellationException ->
					{
						// A cancelled job posts no error and leaves pendingBack unchanged.
						return@coroutineScope
					}
				}

				// The queue is not resumed here; continueImports or importFile must be called to
				// go on.
				errorInfoEvent.value = ImportErrorInfo(customZipFile.file, errorCode, importOptions, corruptedPhotosCount, totalPhotosCount, inspectionTypeName)

				ImporterActivity.setPendingBack(false)
			}

			is SyncState.Payload ->
			{
				// If the payload carries no inspection, nothing else runs and the queue is not
				// resumed.
				val inspectionPayload = result.inspection

				inspectionPayload?.apply {
					/* Report analytics event */

					if (result.conflicted)
					{
						AnalyticsTracker.logEvent("inspection_create", bundleOf(
							"inspection_id" to id,
							"inspection_name" to requireTemplate().name,
							"inspection_type" to inspectionType!!.type,
							"reason" to "zins_import_duplication",
							"original_inspection_id" to result.originalUUID
						))
					}
					else
					{
						AnalyticsTracker.logEvent("inspection_import", bundleOf(
							"inspection_id" to id,
							"inspection_name" to requireTemplate().name,
							"inspection_type" to inspectionType!!.type,
							"reason" to "zins_import"
						))
					}

					/* Once the queue is empty, finish with the import done event */
		
					canContinue = false
		
					importLoop(uuid)
				}
			}
		}
	}
	
	/**
	 * Imports one ZINT file. Any result that is not a Failure counts as success and continues the
	 * queue.
	 */
	private suspend fun importZINTFile(customZipFile: CustomZipFile, importOptions: EnumSet<ImportOptions>) = coroutineScope {
		ImporterActivity.setPendingBack(true)
		
		fileNameEvent.value = customZipFile.file.name
		
		val unzipJob = ZipImporterJob(getApplication(), customZipFile, importOptions)
		importJob = async(Dispatchers.Main) { unzipJob.execute() }
		
		val result = importJob?.await() ?: return@coroutineScope

		/* Wait for task to complete before continue */
		
		when (result)
		{
			/* No error -> continue checking next pending files */
			
			!is SyncState.Failure ->
			{
				canContinue = false /* Finish with the import done event */
				importLoop()
			}

			is SyncState.Failure ->
			{
				/* We display the error pop up if exception was triggered while unzipping the file (e.g. "Inspection already exists") */

				val cause = result.exception

				// Each exception type gives a fixed error code; anything else gives 1.
				val errorCode = when (cause)
				{
					is InspectionAlreadyExistsException -> 2
					is TemplateAlreadyExistsException -> 7
					is TemplateNotFoundException -> 11
					is Tag.UnsupportedFormatException -> 3
					is Tag.ShouldUpdateTheAppException -> 4
					is Tag.TagFromVistoriaSaidaException -> 5
					is Tag.TagFromVistoriaEntradaException -> 8
					is ZINTInspectionAlreadyExistsException -> 10
					is ZINTTemplateAlreadyExistsException -> 9
					else -> 1
				}

				errorInfoEvent.value = ImportErrorInfo(customZipFile.file, errorCode, importOptions)

				ImporterActivity.setPendingBack(false)
			}
		}
	}
	
	/**
	 * Imports one template set (ZT). For internal files it shows a generic loading text instead of
	 * the file name.
	 */
	private suspend fun importZTFile(customZipFile: CustomZipFile, importOptions: EnumSet<ImportOptions>): Unit = coroutineScope {
		ImporterActivity.setPendingBack(true)
		
		if (customZipFile.isInternal)
		{
			fileNameEvent.value = StringResources.string(R.string.events_loading_default)
		}
		else
		{
			fileNameEvent.value = customZipFile.file.name
		}
		
		if (importJob?.isCancelled == true)
		{
			return@coroutineScope
		}
		
		val unzipJob = ZipImporterJob(getApplication(), customZipFile, importOptions)
		importJob = async(Dispatchers.Main) { unzipJob.execute() }

		val result = importJob?.await() ?: return@coroutineScope

		/* Wait for task to complete before move on to the next file */
		
		when (result)
		{
			is SyncState.Payload ->
			{
				// A hash stored on the zip file is recorded for the imported template; the payload
				// is expected to carry a template here.
				if (customZipFile.hash != null)
				{
					Templates.setHash(result.template!!, customZipFile.hash)
				}

				canContinue = false /* Finish with the import done event */

				importLoop()
			}

			is SyncState.Failure ->
			{
				/* We display the error pop up if exception was triggered while unzipping the file (e.g. "Inspection already exists") */

				val cause = result.exception

				val errorCode = when (cause)
				{
					is TemplateAlreadyExistsException ->
					{
						if (customZipFile.isInternal)
						{
							// An internal template that already exists is imported again with
							// duplicates allowed, and return skips the error popup. A second
							// failure of the same kind would repeat this recursion.
							importZTFile(customZipFile, ImportOptions.newTemplateSet(importDuplicateTemplateAnyway = true, importCorruptTemplateAnyway = false, importIgnoringVersions = false))
							return@coroutineScope
						}

						7
					}

					is Tag.UnsupportedFormatException -> 3
					is Tag.ShouldUpdateTheAppException -> 4
					is Tag.TagFromVistoriaSaidaException -> 5
					is Tag.TagFromVistoriaEntradaException -> 8
					else -> 1
				}

				errorInfoEvent.value = ImportErrorInfo(customZipFile.file, errorCode, importOptions)

				ImporterActivity.setPendingBack(false)
			}
		}
	}

	/* ######################################################################### */
	
	private suspend fun saveFileFromContentResolver(data: Uri): String = withContext(Dispatchers.IO) {

		// Copies the Uri's content to rootDir/temporary/<display name> and returns that path. The
		// path is returned even when the copy fails, and handleIntent then checks whether the file
		// exists.
		var path: String
		
		val contentResolver = getApplication<Application>().contentResolver
		
		val intent = extractDisplayName(contentResolver, data)
		
		// File(...).name keeps only the last path segment of the display name and drops any
		// directory parts.
		val outFileId = intent?.let { File(it).name }
		
		/* Recover stream from uri */
		
		path = repository.rootDir + "/temporary/" + outFileId
		
		val output = File(path)

		output.parentFile?.mkdirs()

		var fileInputStream: InputStream? = null

		var fileOutputStream: FileOutputStream? = null

		try
		{
			// Rejects names whose resolved path leaves the temporary directory; the IOException is
			// handled by the catch below.
			if (!isInsideDirectory(output, File(repository.rootDir + "/temporary")))
			{
				throw IOException("Invalid file name: $outFileId")
			}

			fileInputStream = contentResolver.openInputStream(data)
			fileOutputStream = FileOutputStream(output)

			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			val buffer = ByteArray(1024)
			var read = fileInputStream!!.read(buffer)

			while (read != -1)
			{
				fileOutputStream.write(buffer, 0, read)
				read = fileInputStream.read(buffer)
			}
		}
		catch (e: Exception)
		{
			/* In case of exception, clean previous resources */
			
			withContext(Dispatchers.Main) { cancelImport() }

			// The failure is only logged; cancelImport above has already cleared the temporary
			// directory if cancelRequested was set.
			AppLogger.logStackTrace(e)
		}
		finally
		{
			/* If there is an exception in the way, close the resources anyway */
			
			try
			{
				fileInputStream?.close()
			}
			catch (e: IOException)
			{
				AppLogger.logStackTrace(e)
			}

			try
			{
				fileOutputStream?.close()
			}
			catch (e: IOException)
			{
				AppLogger.logStackTrace(e)
			}
		}

		path
	}
	
	private fun isInsideDirectory(file: File, directory: File): Boolean
	{
		// The separator is appended so that a sibling path matching only the prefix fails. For
		// example, root/temporaryX/a starts with root/temporary but not with root/temporary/.
		val basePath = directory.canonicalPath + File.separator
		return file.canonicalPath.startsWith(basePath)
	}
	
	private fun extractDisplayName(resolver: ContentResolver, uri: Uri): String?
	{
		var result: String? = null
		
		try
		{
			// Any exception from the query or from reading the cursor is logged below and gives
			// null.
			val cursor = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
			
			if (cursor != null)
			{
				try
				{
					cursor.moveToFirst()
					
					val displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
					
					if (displayNameIndex >= 0)
					{
						result = cursor.getString(displayNameIndex)
					}
				}
				finally
				{
					cursor.close()
				}
			}
		}
		catch (e: Exception)
		{
			AppLogger.logNonFatal(e)
			result = null
		}
		
		return result
	}
	
	private suspend fun cancelImport()
	{
		if (cancelRequested)
		{
			cancelRequested = false
			withContext(Dispatchers.IO) { repository.clearDirectory() }
		}
		
		// Cancelling the job makes any later isCancelled check return early until a new job
		// replaces it.
		importJob?.cancel()

		ImporterActivity.setPendingBack(false)
		// Raises finishedEvent every time, whatever the job or queue state.
		finishedEvent.value = true
	}
	
	/**
	 * False while ImporterActivity.finishing is set or while any internal file is still queued.
	 */
	fun canImport(): Boolean
	{
		if (ImporterActivity.finishing)
		{
			return false
		}
		
		pendingFiles.forEach {
			if (it.isInternal)
			{
				return false
			}
		}
		
		return true
	}
	
	fun clearFileName() {
		fileNameEvent.value = null
	}
	
	fun resetLoading()
	{
		loadingEvent.value = false
	}
	
	fun clearErrorInfo()
	{
		errorInfoEvent.value = null
	}

	/**
	 * Cancels only the job; the queue and flags are kept. importZINTFile does not check
	 * isCancelled before starting its job.
	 */
	fun cancelCurrentImport()
	{
		importJob?.cancel()
	}

	/**
	 * Resumes the queue after an error, unless the last job was cancelled.
	 */
	fun continueImports() = viewModelScope.launch(Dispatchers.Main) {

		if (importJob?.isCancelled == true)
		{
			return@launch
		}

		importLoop()
	}

	/**
	 * Null unless the last ZINS import emptied the queue; it is also reset to null when an intent
	 * brings nothing to import.
	 */
	fun getLastInspectionId() = lastInspectionId

}
