/*
 * Models a building-room inspection item that can be copied, given an evaluation, written to JSON
 * and rebuilt from JSON. Its current evaluation lives in condition, colorCode and score, and the
 * previous one in metadata. Each item is registered through
 * InspectionableDbRepository.getInspectionableId, which yields id3. That id then keys the details,
 * photos, videos and damages that are looked up or imported for it. fromJSON assigns type,
 * position and parentId before requesting id3, and only afterwards imports media, details and
 * damages under that id.
 */
package br.com.cylerel.vistorias.model

import android.content.Context
import app.core.AppLogger
import app.database.migration.DatabaseMigration2To3
import app.inspection.Detail
import app.inspection.Photo
import app.inspection.Video
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.ValidationResult
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.LinkedHashSet

class BuildingRoomItem : InspectionLocation, Validatable {
    /**
     * Every instance starts with type 2, and resolveColorCode runs on that state, so fromJSON and
     * copyItem both begin from it.
     */
    constructor() : super() {
        type = 2
        resolveColorCode()
    }

    override val displayName: String?
        get() = label

    override val keyPath get() = KeyPathEnum.BUILDING_ROOMS_ITEMS

    /**
     * Copies under the same parent with no position kept; a null parentId throws
     * NullPointerException here.
     */
    override fun duplicate(context: Context): InspectionLocation {
        return copyItem(context, parentId!!, false)
    }

    /**
     * The copy keeps name, label, condition, colorCode and area, clears observation, and keeps
     * position only when preserveOrder is true. Score, metadata, tags, photos, videos and damages
     * are not carried over.
     */
    fun copyItem(
        context: Context,
        parentId: Long,
        preserveOrder: Boolean
    ): InspectionLocation {
        val newItem = BuildingRoomItem()
        newItem.parentId = parentId
        newItem.name = name
        newItem.label = label
        newItem.observation = null
        newItem.condition = condition
        newItem.colorCode = colorCode
        newItem.position = if (preserveOrder) position else null
        newItem.area = area
        // The new id3 must exist before details are copied, because each detail of this item
        // (looked up by the old id3) is recreated under it.
        newItem.id3 = InspectionableDbRepository().getInspectionableId(newItem)
        DetailRepository().getDetailsByParentId(id3).forEach {
            it.copyWithParent(newItem.id3)
        }
        return newItem
    }

    /**
     * A null evaluation clears condition, color and score and ignores the other arguments.
     * Otherwise score is valueRatio times area, and is null if either is null; for example a ratio
     * of 0.5 with an area of 20.0 gives 10.0.
     */
    fun setEvaluation(evaluation: String?, color: String?, valueRatio: Double?) {
        if (evaluation != null) {
            this.condition = evaluation
            this.colorCode = color
            // Copying area into a local lets Kotlin smart-cast it to non-null for the
            // multiplication.
            val currentArea = area
            score = if (currentArea != null && valueRatio != null) valueRatio * currentArea else null
        } else {
            this.condition = null
            this.colorCode = null
            score = null
        }
    }

    override fun toJSON(reduceDepth: Boolean) = toJSONFiltered(reduceDepth = reduceDepth)

    override val validationResult get() = validation

    override val id get() = id3

    /**
     * Rebuilt from the repositories on every access, in the order details, remote photos, damages;
     * videos are not part of it.
     */
    override val children: ArrayList<Validatable> get() {
        val arrayList = ArrayList<Validatable>()
        val detailList: List<Detail> = DetailRepository().getDetailsByParentId(id3)
        val photoList: List<Photo> = PhotoRepository().getRemotePhotosByInspectionable(id3)
        val damageList: List<Damage> =
            DamageRepository().getDamagesByInspectionable(id3)
        arrayList.addAll(detailList)
        arrayList.addAll(photoList)
        arrayList.addAll(damageList)
        return arrayList
    }

    /**
     * With reduceDepth the repository's itemToJson is returned and nothing below runs. Otherwise
     * the base fields are extended with evaluation, previousEvaluation and weight, each only when
     * fieldsFilter is null or names that key; for example a filter of ["weight"] adds just weight.
     */
    fun toJSONFiltered(fieldsFilter: List<String>? = null, reduceDepth: Boolean = false): JSONObject {
        if (reduceDepth) {
            return InspectionableDbRepository()
                .itemToJson(fieldsFilter, this)
        }
        val obj = super.toJSONWithFields(fieldsFilter, reduceDepth)
        try {
            // The evaluation object is added even when condition and color are null, in which case
            // it is empty, because putOpt skips null values.
            val evaluationObj = if (fieldsFilter == null || fieldsFilter.contains("evaluation")) {
                JSONObject().apply {
                    putOpt("description", condition)
                    putOpt("color", colorCode)
                    if (score != null) {
                        putOpt("value", score)
                    }
                }
            } else {
                null
            }
            evaluationObj?.let { obj.putOpt("evaluation", it) }
            // previousEvaluation is written only when metadata is present, so an item with no
            // prior evaluation omits the key entirely.
            val previousEvaluationObj =
                if (fieldsFilter == null || fieldsFilter.contains("previousEvaluation")) {
                    metadata?.let {
                        JSONObject().apply {
                            putOpt("description", it.description)
                            putOpt("color", it.color)
                            if (it.value != null) {
                                putOpt("value", it.value)
                            }
                        }
                    }
                } else {
                    null
                }
            previousEvaluationObj?.let { obj.putOpt("previousEvaluation", it) }
            if (fieldsFilter == null || fieldsFilter.contains("weight")) {
                area?.let { obj.putOpt("weight", it.toDouble()) }
            }
        } catch (ex: JSONException) {
            AppLogger.logStackTrace(ex)
        }
        return obj
    }

    companion object {
        /**
         * Keys that are missing or JSON null leave the defaults untouched, since isNull is true
         * for both. A missing label falls back to the name, which may itself be null.
         */
        fun fromJSON(
            context: Context?,
            inspection: Inspection,
            jsonItem: JSONObject,
            parentId: Long,
            order: Int
        ): BuildingRoomItem {
            val item = BuildingRoomItem()
            if (!jsonItem.isNull("name")) {
                item.name = jsonItem.optString("name")
            }
            if (!jsonItem.isNull("label")) {
                item.label = jsonItem.optString("label")
            } else {
                item.label = item.name
            }
            if (!jsonItem.isNull("secondsSpent")) {
                item.secondsSpent = jsonItem.optInt("secondsSpent")
            }
            if (!jsonItem.isNull("weight")) {
                val projectedArea = jsonItem.optDouble("weight")
                item.area = projectedArea
            }
            if (!jsonItem.isNull("validation")) {
                val validation = jsonItem.optJSONObject("validation")
                item.validation = ValidationResult.fromJSON(validation)
            }
            // A new set is created only when the current tags are null or empty; values are
            // appended in array order and duplicates collapse.
            val tags = jsonItem.optJSONArray("tags")
            if (tags != null) {
                if (item.tags.isNullOrEmpty()) {
                    item.tags = LinkedHashSet()
                }
                for (i in 0 until tags.length()) {
                    item.tags?.add(tags.optString(i))
                }
            }
            // Accepts an evaluation object, whose absent keys each reset their field to null, or a
            // legacy scalar. The scalar is mapped through mapLegacyEvaluation, and the color is
            // then recomputed from the result.
            val evaluationValue = jsonItem.opt("evaluation")
            if (evaluationValue != null) {
                if (evaluationValue is JSONObject) {
                    if (evaluationValue.has("description")) item.condition =
                        evaluationValue.optString("description") else item.condition = null
                    if (evaluationValue.has("color")) item.colorCode =
                        evaluationValue.optString("color") else item.colorCode = null
                    if (evaluationValue.has("value")) item.score =
                        evaluationValue.optDouble("value") else item.score = null
                } else {
                    item.condition = DatabaseMigration2To3.mapLegacyEvaluation(evaluationValue.toString())
                    item.resolveColorCode()
                }
            }
            // A present non-object value clears metadata, while an absent key leaves it unchanged.
            val previousEvaluationValue = jsonItem.opt("previousEvaluation")
            if (previousEvaluationValue != null) {
                if (previousEvaluationValue is JSONObject) {
                    val description = if (previousEvaluationValue.has("description"))
                        previousEvaluationValue.optString("description") else null
                    val color = if (previousEvaluationValue.has("color"))
                        previousEvaluationValue.optString("color") else null
                    val value = if (previousEvaluationValue.has("value"))
                        previousEvaluationValue.optDouble("value") else null
                    item.metadata = Evaluation(description, color, value)
                } else {
                    item.metadata = null
                }
            }
            if (!jsonItem.isNull("observation")) {
                item.observation = jsonItem.optString("observation")
            }
            item.type = 2
            item.position = order
            item.parentId = parentId
            // This id3 is the parent id under which the photos, videos, details and damages below
            // are stored.
            item.id3 = InspectionableDbRepository().getInspectionableId(item)
            val photos = jsonItem.optJSONArray("photos")
            if (photos != null) {
                Photo.importPhotos(context, inspection, photos, item.id3)
            }
            val videos = jsonItem.optJSONArray("videos")
            if (videos != null) {
                Video.importVideos(context, inspection, videos, item.id3)
            }
            val details = jsonItem.optJSONArray("details")
            if (details != null) {
                Detail.importAll(details, item.id3)
            }
            // Damages are always loaded, with a null array when the key is missing.
            item.loadDamages(
                context,
                inspection.uuid,
                jsonItem.optJSONArray("damages"),
            )
            return item
        }
    }
}
