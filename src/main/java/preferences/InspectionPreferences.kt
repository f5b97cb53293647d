package preferences

import android.content.Context

/**
 * Answers kept to fill in new inspections, one per key: a person type ("inspector", "tenant" …),
 * "inspectionDefaultNotes" or "buildingObservation".
 */
class InspectionPreferences private constructor(context: Context) : Preferences(context) {

    /** Whether an answer is kept for [key]; once one is, a changed answer replaces it. */
    fun get(key: String) = contains(key)

    /** Keeps [name] for the person type; a row without a name keeps what was there. */
    fun saveDefault(type: String, name: String?) {
        if (!name.isNullOrEmpty()) putString(type, name)
    }

    fun saveValue(type: String, name: String?) = putString(type, name)

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = InspectionPreferences(context)
    }
}
