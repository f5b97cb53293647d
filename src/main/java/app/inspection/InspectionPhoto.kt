/*
 * Models one inspection photo as a Media item, with a date, a position that also serves as its
 * order, a PDF-inclusion flag, and paths into the inspection's photo storage. toJsonObject writes
 * only the file name taken from filePath. The companion importPhotos rebuilds full paths from
 * those names under the inspection's photos directory, rejects names that resolve outside it, and
 * saves the whole batch through PhotoRepository. existsInInspection checks the disk by identifier,
 * independently of filePath.
 */
package app.inspection

import android.content.Context
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.common.UuidUtils
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.storage.FileStorage
import br.com.cylerel.vistorias.util.InspectionFileStorage
import app.core.AppLogger
import media.Media
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class InspectionPhoto : Media {

  var recordId: Long = 0
  var generalInfoId: Long? = null
  var previous: Boolean = false
  var showInPdf: Boolean? = true
  private var dateTaken: Date? = null
  override var filePath: String? = null
  var fullPath: String? = null
  override var identifier: String? = null
  private var position: Int? = null

  /**
   * A newly taken photo gets a random identifier and Int.MAX_VALUE as its position, which is
   * larger than any array index importPhotos assigns.
   */
  constructor(dateTaken: Date, generalInfoId: Long) {
    identifier = UuidUtils.randomUuid()
    setDateTaken(dateTaken)
    this.generalInfoId = generalInfoId
    setPosition(Int.MAX_VALUE)
  }

  constructor()

  fun getDateTaken(): Date? {
    return dateTaken
  }

  fun getExternalId(): Long {
    // Always -1 for photos.
    return -1L
  }

  /**
   * A photo counts as flagged exactly when it is shown in the PDF.
   */
  override fun isFlagged(): Boolean = isShownInPdf()

  fun isShownInPdf(): Boolean {
    // A null showInPdf counts as not shown.
    return showInPdf == true
  }

  fun getPosition(): Int? {
    return position
  }

  override val description: String?
    get() = null

  override var date: Date?
    get() = dateTaken
    set(value) {
      dateTaken = value
    }

  override var order: Int?
    get() = position
    set(value) {
      position = value
    }

  fun requireIdentifier(): String {
    // Throws if identifier is null, as happens for an imported photo whose JSON had no id.
    return identifier!!
  }

  fun setDateTaken(value: Date?) {
    dateTaken = value
  }

  fun setPosition(value: Int?) {
    position = value
  }

  fun toggleShowInPdf() {
    // Null is treated as false, so toggling null gives true and toggling true gives false.
    showInPdf = (showInPdf == true).not()
  }

  /**
   * putOpt drops null members, so a photo without an identifier or date omits those keys. Dates
   * are written in UTC with a numeric offset, the same pattern importPhotos parses.
   */
  fun toJsonObject(): JSONObject {
    val json = JSONObject()
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
    format.timeZone = TimeZone.getTimeZone("UTC")
    try {
      json.putOpt("id", identifier)
      json.putOpt("filePath", FileHelper.getLastPathSegment(filePath))
      json.putOpt("date", getDateTaken()?.let { format.format(it) })
      json.putOpt("show_in_pdf", showInPdf)
    }
    catch (e: JSONException) {
      AppLogger.logStackTrace(e)
    }
    return json
  }

  companion object PhotoImporter {

    fun importPhotos(context: Context, inspection: Inspection, jsonPhotos : JSONArray, generalInfoId: Long, isPrevious: Boolean = false) {

      val photos: ArrayList<InspectionPhoto> = ArrayList()

      val inspectionFileStorage = InspectionFileStorage.getInstance(context)
      val fileStorage = FileStorage.getInstance(context)

      val jsonDateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
      jsonDateFormatter.timeZone = TimeZone.getTimeZone("UTC")

      for (index in 0 until jsonPhotos.length()) {

        val jsonObject = jsonPhotos.optJSONObject(index)
        if (jsonObject != null) {

          val photo = InspectionPhoto()

          // Position is the array index, so entries skipped for not being objects leave gaps in
          // the sequence.
          photo.setPosition(index)
          photo.generalInfoId = generalInfoId

          if (jsonObject.has("date") && !jsonObject.isNull("date")) {
            try {
              val date = jsonDateFormatter.parse(jsonObject.optString("date"))
              photo.setDateTaken(date)
            }
            catch (e: ParseException) {
              // An unparseable date is logged, and the photo keeps a null date.
              AppLogger.logStackTrace(e)
            }
          }

          if (!jsonObject.isNull("filePath")) {
            val photosPath = inspectionFileStorage.getPhotosPath(inspection.uuid)
            val relativePath = jsonObject.optString("filePath")
            // When the check fails, fullPath and filePath stay null, but the photo is still saved.
            if (isInsideDirectory(photosPath, relativePath)) {
              photo.fullPath = photosPath + relativePath
              photo.filePath = fileStorage.getFilePath(photo.fullPath!!)
            }
          }
          if (!jsonObject.isNull("id")) {
            photo.identifier = jsonObject.optString("id")
          }

          // A missing show_in_pdf defaults to true.
          photo.showInPdf = jsonObject.optBoolean("show_in_pdf", true)
          photo.previous = isPrevious

          photos.add(photo)
        }
      }

      // All photos from the array are saved in a single call.
      PhotoRepository().updatePhotos(photos)
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before the check, and Path.startsWith
     * compares whole path components. Example: with base /x/Photos/, a.jpg passes, while ../b.jpg
     * resolves to /x/b.jpg and fails; a target equal to the base also fails.
     */
    private fun isInsideDirectory(basePath: String, relativePath: String): Boolean {
      val baseDir = File(basePath).canonicalFile
      val target = File(basePath + relativePath).canonicalFile
      return target != baseDir && target.toPath().startsWith(baseDir.toPath())
    }
  }

  fun existsInInspection(inspectionPath: String) : Boolean {
    // Looks for <inspectionPath>/Photos/<identifier>.jpg; with a null identifier, the string
    // template produces null.jpg.
    val file = File("$inspectionPath/Photos/${identifier}.jpg")
    return file.exists()
  }
}
