/*
 * Declares storage of InspectionLocation rows, called inspectionables. They are read by id,
 * inspection, parent, sibling, name or id list, either once or as LiveData. Single-column updates
 * cover evaluation, observation, order, tags, seconds and validation. The nested types
 * InspectableRow and KeyValue carry the summary and key/value results.
 */
package app.database.dao

import androidx.lifecycle.LiveData
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.InspectionableDataItem
import br.com.cylerel.vistorias.validation.ValidationResult

public abstract class InspectionableDao {
    public abstract fun insertInspectionable(inspectionable: InspectionLocation): Long

    public abstract fun updateInspectionable(inspectionable: InspectionLocation)

    public abstract fun getInspectionableItems(inspectionId: Long): List<InspectionableDataItem>

    /**
     * Summaries come back as InspectableRow: a light row with id, parent id, type and name instead
     * of the full InspectionLocation.
     */
    public abstract fun getInspectionableSummaries(inspectionId: Long): List<InspectableRow>

    public abstract fun getInspectionableSummary(inspectionableId: Long): InspectableRow?

    public abstract fun getInspectionableById(inspectionableId: Long): InspectionLocation?

    public abstract fun getInspectionableLiveData(inspectionableId: Long): LiveData<InspectionLocation?>

    public abstract fun getInspectionableByRef(inspectionableId: Long): InspectionLocation?

    public abstract fun getInspectionableEvaluation(inspectionableId: Long): String?

    public abstract fun getInspectionableObservation(inspectionableId: Long): String?

    public abstract fun updateEvaluation(inspectionableId: Long, evaluation: String?, colorHex: String?, evaluationValue: Double?)

    public abstract fun updateObservation(inspectionableId: Long, observation: String?)

    /**
     * Order is nullable on both read and write, so an inspectionable can be stored without an
     * order.
     */
    public abstract fun getInspectionableOrder(inspectionableId: Long): Int?

    public abstract fun updateOrder(inspectionableId: Long, order: Int?)

    public abstract fun getInspectionableNames(parentId: Long): List<String>

    /**
     * Tags go in as a nullable Set, so duplicates are already collapsed.
     */
    public abstract fun updateTags(inspectionableId: Long, tags: Set<String>?)

    public abstract fun updateSeconds(inspectionableId: Long, seconds: Int)

    public abstract fun getInspectionableValidation(inspectionableId: Long): ValidationResult?

    public abstract fun updateInspectionableValidation(inspectionableId: Long, validationResult: ValidationResult)

    /**
     * Keyed by inspectionable id, while getInspectionableValidationLiveData below takes an
     * inspection id.
     */
    public abstract fun getInspectionableValidationLive(inspectionableId: Long): LiveData<ValidationResult?>

    public abstract fun getInspectionableValidationLiveData(inspectionId: Long): LiveData<ValidationResult?>

    public abstract fun deleteInspectionableById(inspectionableId: Long)

    public abstract fun getInspectionablesByIds(inspectionableIds: List<Long>): List<InspectionLocation>

    public abstract fun getInspectionablesLiveDataByParent(parentId: Long): LiveData<List<InspectionLocation>>

    public abstract fun getInspectionablesByParent(parentId: Long): List<InspectionLocation>

    public abstract fun getInspectionablesLiveDataBySibling(siblingId: Long): LiveData<List<InspectionLocation>>

    public abstract fun deleteByInspection(inspectionId: Long)

    public abstract fun countByInspection(inspectionId: Long): Int

    /**
     * Takes a building id and returns KeyValue pairs, while getAllKeyValues returns them with no
     * filter.
     */
    public abstract fun getInspectionKeyValues(buildingId: Long): List<KeyValue>

    public abstract fun getAllKeyValues(): List<KeyValue>

    /**
     * Returns the inspectionables of one inspection whose names appear in targetItemNames.
     */
    public abstract fun getInspectionablesByNames(inspectionId: Long, targetItemNames: List<String>): List<InspectionLocation>

    /**
     * Each field is set once in init from a constructor parameter; _id becomes id and iType
     * becomes type.
     */
    public class InspectableRow(_id: Long,
        parentId: Long,
        iType: Int?,
        name: String) {
        public val id: Long

        private val parentId: Long

        public val type: Int?

        public val name: String

        init {
            this.id = _id
            this.parentId = parentId
            this.type = iType
            this.name = name
        }
    }

    /**
     * Holds a String key with an Int value and compares instances by both, so equal pairs collapse
     * in sets and map keys.
     */
    public class KeyValue(k: String,
        v: Int) {
        public val key: String

        public val value: Int

        init {
            this.key = k
            this.value = v
        }

        /**
         * Prints with the constructor's short names; for example, key "a" and value 2 give
         * KeyValue(k=a, v=2).
         */
        override fun toString(): String {
            return "KeyValue(k=${key}, v=${value})"
        }

        /**
         * Combines the key's hash with the value using the 31 multiplier: key "a" hashes to 97, so
         * value 2 gives 31 * 97 + 2 = 3009.
         */
        override fun hashCode(): Int {
            var result: Int = key.hashCode()
            result = 31 * result + value
            return result
        }

        /**
         * Checks identity first, then type, then key and value, so equality uses the same fields
         * as hashCode and equal objects share a hash.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is KeyValue) return false

            if (key != other.key) return false
            if (value != other.value) return false
            return true
        }
    }
}
