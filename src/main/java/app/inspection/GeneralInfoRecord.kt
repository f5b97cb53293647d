/*
 * Holds one general-information entry of an inspection: keyed field values, an optional set of
 * earlier values, tags and a validation result. Its photos and videos live in repositories and are
 * looked up by the record id. toJsonFiltered serializes the record and reads the media lists from
 * PhotoRepository and VideoRepository at call time; toJSON is the unfiltered form exposed through
 * Validatable. The companion importFromJson goes the other way: it builds a record from JSON,
 * inserts it to get its database id, and only then imports media, so each media item is linked to
 * that id. fromTemplate creates a record that carries only the template key.
 */
package app.inspection

import android.content.Context
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.KeyPathEnum
import br.com.cylerel.vistorias.repository.GeneralInfoRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.repository.VideoRepository
import br.com.cylerel.vistorias.template.data.entity.GeneralInfo
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.ValidationResult
import br.com.cylerel.vistorias.validation.ValidationStatus
import app.core.AppLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * _id stays 0 until GeneralInfoRepository.insert assigns one, and the media lookups in hasContent
 * and toJsonFiltered key on it, so before insertion they query with id 0.
 */
class GeneralInfoRecord(
  var _id: Long = 0,
  val key : String? = null,
  val inspectionId : Long? = null,
  var fields : MutableMap<String, FieldValue>? = mutableMapOf(),
  val previousFields : MutableMap<String, FieldValue>? = null,
  val validation: ValidationResult? = ValidationResult(),
  var tags : MutableSet<String>? = null
) : Validatable {

  override val id: Long get() = _id
  override val keyPath: KeyPathEnum get() = KeyPathEnum.GENERAL_INFO
  /**
   * Has no child validatables; each read returns a new empty list.
   */
  override val children: ArrayList<Validatable> get() = ArrayList()
  /**
   * Falls back to a new default ValidationResult when validation is null, so this property never
   * yields null.
   */
  override val validationResult: ValidationResult get() = validation ?: ValidationResult()

  /**
   * Returns true as soon as any field has a non-empty value. Only when none does it query the
   * repositories, returning true if at least one photo or video is linked to _id.
   */
  fun hasContent() : Boolean {
    fields?.keys?.forEach { key ->
      if (!fields!![key]!!.value.isNullOrEmpty()) {
        return true
      }
    }
    if (PhotoRepository().getPhotoEntitiesByGeneralInfoId(_id).isNotEmpty()
      || VideoRepository().getVideoEntitiesByGeneralInfoId(_id).isNotEmpty()) {
      return true
    }
    return false
  }

  /**
   * fieldsFilter names the top-level keys to emit, and null means all of them; tags ignores the
   * filter. With reduceDepth, media arrays keep their length but hold empty objects, and fields
   * become plain strings. Example: field color with value red and legacy path a.b gives
   * {"color":{"value":"red","legacy_key_path":"a.b"}} normally and {"color":"red"} when reduced.
   */
  fun toJsonFiltered(fieldsFilter : ArrayList<String>? = null, reduceDepth : Boolean = false) : JSONObject {
    val json = JSONObject()
    try {

      // From database relations
      if (fieldsFilter == null || fieldsFilter.contains("photos")) {
        // A media key is written only when the repository returns at least one item, so no media
        // means the key is absent rather than an empty array.
        val photos = PhotoRepository().getPhotoEntitiesByGeneralInfoId(_id)
        if (photos.isNotEmpty()) {
          val jsonArray = JSONArray()
          for (value in photos) {
            if (reduceDepth) {
              jsonArray.put(JSONObject())
            } else {
              jsonArray.put(value.toJsonObject())
            }
          }
          json.putOpt("photos", jsonArray)
        }
      }

      if (fieldsFilter == null || fieldsFilter.contains("previousPhotos")) {
        // The previous-media sections query getPhotoEntitiesByGeneralInfo and
        // getVideoEntitiesByGeneralInfo, not the ...Id variants used for current media.
        val photos = PhotoRepository().getPhotoEntitiesByGeneralInfo(_id)
        if (photos.isNotEmpty()) {
          val jsonArray = JSONArray()
          for (value in photos) {
            if (reduceDepth) {
              jsonArray.put(JSONObject())
            } else {
              jsonArray.put(value.toJsonObject())
            }
          }
          json.putOpt("previousPhotos", jsonArray)
        }
      }

      if (fieldsFilter == null || fieldsFilter.contains("videos")) {
        val videos = VideoRepository().getVideoEntitiesByGeneralInfoId(_id)
        if (videos.isNotEmpty()) {
          val jsonArray = JSONArray()
          for (value in videos) {
            if (reduceDepth) {
              jsonArray.put(JSONObject())
            } else {
              jsonArray.put(value.toJsonObject())
            }
          }
          json.putOpt("videos", jsonArray)
        }
      }

      if (fieldsFilter == null || fieldsFilter.contains("previousVideos")) {
        val videos = VideoRepository().getVideoEntitiesByGeneralInfo(_id)
        if (videos.isNotEmpty()) {
          val jsonArray = JSONArray()
          for (value in videos) {
            if (reduceDepth) {
              jsonArray.put(JSONObject())
            } else {
              jsonArray.put(value.toJsonObject())
            }
          }
          json.putOpt("previousVideos", jsonArray)
        }
      }

      // Nested objects
      if (fieldsFilter == null || fieldsFilter.contains("validation")) {
        validation?.let {
          json.putOpt("validation", it.toJSON())
        }
      }

      // Entity fields
      if (fieldsFilter == null || fieldsFilter.contains("key")) {
        // putOpt skips a null value, so a record without a key omits this entry.
        json.putOpt("key", key)
      }

      if (fieldsFilter == null || fieldsFilter.contains("fields")) {
        fields?.let { map ->
          if (map.isNotEmpty()) {
            val jsonMap = JSONObject()
            fields?.let { fields ->
              for (e in fields) {
                // Entries whose value is null or empty are dropped. The emptiness check above runs
                // on the source map, so if every entry is dropped, an empty fields object is still
                // written.
                if (!e.value.value.isNullOrEmpty()) {
                  if (reduceDepth) {
                    jsonMap.put(e.key, e.value.value)
                  } else {
                    val objValue = JSONObject()
                    objValue.put("value", e.value.value)
                    e.value.legacyKeyPath?.let { keyPathValue ->
                      if (keyPathValue.isNotBlank()) objValue.put("legacy_key_path", keyPathValue)
                    }
                    jsonMap.put(e.key, objValue)
                  }
                }
              }
            }
            json.putOpt("fields", jsonMap)
          }
        }
      }

      if (fieldsFilter == null || fieldsFilter.contains("previousFields")) {
        previousFields?.let { map ->
          if (map.isNotEmpty()) {
            val jsonMap = JSONObject()
            previousFields?.let { fields ->
              for (e in fields) {
                if (!e.value.value.isNullOrEmpty()) {
                  if (reduceDepth) {
                    jsonMap.put(e.key, e.value.value)
                  } else {
                    val objValue = JSONObject()
                    objValue.put("value", e.value.value)
                    // Unlike fields, previous values are written without legacy_key_path, which
                    // matches importFromJson reading only value for them.
                    jsonMap.put(e.key, objValue)
                  }
                }
              }
            }
            json.putOpt("previousFields", jsonMap)
          }
        }
      }

      tags?.let { tags ->
        if (tags.isNotEmpty()) {
          // Written whatever fieldsFilter holds; JSONArray follows the set's iteration order.
          json.putOpt("tags", JSONArray(tags))
        }
      }

    }
    catch (e: JSONException) {
      // A JSONException stops serialization at the failing step; the keys written before it are
      // still returned.
      AppLogger.logStackTrace(e)
    }

    return json
  }

  override fun toJSON(reduceDepth: Boolean): JSONObject {
    return toJsonFiltered(null, reduceDepth)
  }

  /**
   * One field entry; value is its only mutable member.
   */
  class FieldValue(val key : String? = null, var value: String? = null, val legacyKeyPath: String? = null)

  companion object GeneralInfoFactory {

    /**
     * A missing fields object yields an empty map. A missing previousFields yields null, which
     * keeps "no previous values" apart from an empty previousFields object.
     */
    fun importFromJson(context: Context, inspection: Inspection, jsonObject: JSONObject) {

      //
      // Handle fields
      //
      var fields : MutableMap<String, FieldValue>? = mutableMapOf()
      if (jsonObject.optJSONObject("fields") != null) {
        val jsonMap = jsonObject.optJSONObject("fields")
        for (key in jsonMap.keys()) {
          val value = jsonMap.optJSONObject(key)
          fields!![key] = FieldValue(
            key,
            value.optString("value"),
            value.optString("legacy_key_path")
          )
        }
      }

      var previousFields : MutableMap<String, FieldValue>? = null
      if (jsonObject.optJSONObject("previousFields") != null) {
        previousFields = mutableMapOf()
        val jsonMap = jsonObject.optJSONObject("previousFields")
        for (key in jsonMap.keys()) {
          val value = jsonMap.optJSONObject(key)
          previousFields[key] = FieldValue(
            key,
            value.optString("value")
          )
        }
      }

      //
      // Handle tags
      //
      val jsonTags = jsonObject.optJSONArray("tags")
      // A missing or empty tags array gives null tags. Duplicates collapse in the linked set,
      // which keeps first-seen order; for example, [a, b, a] becomes {a, b}.
      val tags = if (jsonTags != null && jsonTags.length() > 0) {
        val set = linkedSetOf<String>()
        for (index in 0 until jsonTags.length()) {
          val tag = jsonTags.optString(index)
          set.add(tag)
        }
        set
      }
      else {
        null
      }

      //
      // Handle validation
      //
      var validationResult = ValidationResult(ValidationStatus.UNKNOWN)
      // isNull is true both for a missing key and for an explicit JSON null, so either case keeps
      // the UNKNOWN status.
      if (!jsonObject.isNull("validation")) {
        val jsonValidation = jsonObject.optJSONObject("validation")
        validationResult = ValidationResult.fromJSON(jsonValidation)
      }

      val record = GeneralInfoRecord(
        key = jsonObject.optString("key"),
        inspectionId = inspection.id,
        fields = fields,
        previousFields = previousFields,
        validation = validationResult,
        tags = tags
      )

      // Insertion has to come before the media imports: they link each item through record._id,
      // which is 0 until the repository returns the new id.
      record._id = GeneralInfoRepository().insert(record)

      // Handle photos
      val jsonPhotos = jsonObject.optJSONArray("photos");
      if (jsonPhotos != null) {
        InspectionPhoto.importPhotos(context, inspection, jsonPhotos, record._id);
      }
      val jsonVideos = jsonObject.optJSONArray("videos");
      if (jsonVideos != null) {
        InspectionVideo.importVideos(context, inspection, jsonVideos, record._id);
      }

      // Previous photos
      val jsonPreviousPhotos = jsonObject.optJSONArray("previousPhotos");
      if (jsonPreviousPhotos != null) {
        // The trailing true sets previous on each imported item, separating these from the current
        // photos and videos.
        InspectionPhoto.importPhotos(context, inspection, jsonPreviousPhotos, record._id, true);
      }
      val jsonPreviousVideos = jsonObject.optJSONArray("previousVideos");
      if (jsonPreviousVideos != null) {
        InspectionVideo.importVideos(context, inspection, jsonPreviousVideos, record._id, true);
      }
    }

    /**
     * Copies only the template key. Validation gets its default, previousFields and tags stay
     * null, and _id stays 0 until the record is inserted.
     */
    fun fromTemplate(template: GeneralInfo, inspectionId: Long) : GeneralInfoRecord {

      val record = GeneralInfoRecord(
        key = template.key,
        inspectionId = inspectionId,
        fields = mutableMapOf()
      )

      return record
    }
  }
}
