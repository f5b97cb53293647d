/*
 * Room type converters that turn stored text columns into app types and back. Field-value maps and
 * evaluations use Gson JSON, string sets and validation results use org.json, and dates are stored
 * as epoch-millisecond strings. Section, cloud status, inspection and damage types are stored as
 * code or name strings. Each reader must match the format its writer produces, or stored rows come
 * back null or as a default.
 */
package br.com.cylerel.vistorias.database

import androidx.room.TypeConverter
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.Evaluation
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.validation.ValidationResult
import br.com.cylerel.vistorias.validation.ValidationStatus
import com.google.gson.Gson
import app.inspection.GeneralInfoRecord
import app.core.AppLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.Date

class Converters {

    @TypeConverter
    fun toMap(data: String?): Map<String, GeneralInfoRecord.FieldValue?>? {
        // A null column gives null. Any exception inside the try, including a FieldValue whose key
        // is null, also turns the whole map into null.
        return if (data == null) null else try {
            val type: Type = MapTypeToken().type
            // Only values are stored (see mapToJson), so each map key is rebuilt from the value's
            // own key. With duplicate keys, the last one wins.
            Gson().fromJson<Iterable<GeneralInfoRecord.FieldValue>>(data, type)
                .associateBy { it.key!! }
                .toMap()
        } catch (ignore: Exception) {
            null
        }
    }

    @TypeConverter
    fun mapToJson(model: Map<String, GeneralInfoRecord.FieldValue?>?): String? {
        return if (model == null) null else {
            // Keys are dropped here and rebuilt from each value's key on read.
            Gson().toJson(model.values)
        }
    }

    @TypeConverter
    fun toStringSet(data: String?): Set<String>? {
        // A LinkedHashSet keeps the stored order and removes duplicates, so ["a","b","a"] reads
        // back as [a, b].
        val set = LinkedHashSet<String>()

        return when (data) {
            null -> null
            else -> {
                try {
                    val array = JSONArray(data)
                    for (i in 0 until array.length()) {
                        array.getString(i)?.let { set.add(it) }
                    }
                } catch (e: JSONException) {
                    AppLogger.logNonFatal(e)
                }

                set
            }
        }
    }

    @TypeConverter
    fun stringSetToJson(model: Set<String>?): String? {
        return when (model) {
            null -> null
            else -> JSONArray().run {
                model.forEach {
                    put(it)

                }

                toString()
            }
        }
    }

    @TypeConverter
    fun toValidationResult(data: String?): ValidationResult {
        // Never returns null. A null column or unparseable JSON both yield UNKNOWN with an empty
        // list.
        return try {
            data?.let { ValidationResult.fromJSON(JSONObject(it)) }
                ?: ValidationResult(ValidationStatus.UNKNOWN, ArrayList())
        } catch (e: Exception) {
            ValidationResult(ValidationStatus.UNKNOWN, ArrayList())
        }
    }

    @TypeConverter
    fun validationResultToString(model: ValidationResult?): String? {
        // The stored text is read back through JSONObject in toValidationResult.
        return model?.toString()
    }

    @TypeConverter
    fun stringSetToJsonText(model: Set<String>?): String? {
        return when (model) {
            null -> null
            else -> JSONArray().run {
                model.forEach {
                    put(it)
                }
                toString()
            }
        }
    }

    @TypeConverter
    fun fromTimestamp(value: String?): Date? {
        // Reads epoch milliseconds, so "0" becomes 1970-01-01T00:00Z. Text that is not a number
        // throws NumberFormatException.
        return value?.let { Date(it.toLong()) }
    }

    @TypeConverter
    fun dateToString(value: Date?): String? {
        return value?.time?.toString()
    }

    @TypeConverter
    fun toModel(data: String?): SectionType? {
        return data?.let { SectionType.fromValue(it) }
    }

    @TypeConverter
    fun modelToString(model: SectionType?): String? {
        return model?.value
    }


    @TypeConverter
    fun toEvaluation(jsonString: String?): Evaluation? {
        return jsonString?.let {
            try {
                Gson().fromJson(it, Evaluation::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    @TypeConverter
    fun modelToJson(value: Evaluation?): String? {
        return value?.let {
            try {
                Gson().toJson(it)
            } catch (e: Exception) {
                null
            }
        }
    }

    @TypeConverter
    fun toCloudStatus(data: String?): Inspection.CloudStatus? {
        // valueOf throws IllegalArgumentException for any name that is not a CloudStatus constant.
        return data?.let { Inspection.CloudStatus.valueOf(it) }
    }

    @TypeConverter
    fun cloudStatusToString(status: Inspection.CloudStatus?): String? {
        return status?.let { it.name }
    }

    @TypeConverter
    fun inspectionTypeToString(model: InspectionType?): String? {
        return model?.type
    }

    @TypeConverter
    fun toInspectionType(data: String?): InspectionType? {
        return data?.let { InspectionType.findByType(it) }
    }

    @TypeConverter
    fun damageTypeToString(model: Damage.Type?): String? {
        return model?.let { it.type }
    }

    @TypeConverter
    fun toDamageType(data: String?): Damage.Type? {
        // Unlike the other readers, this one passes null through to Damage.Type.parse.
        return Damage.Type.parse(data)
    }
}
