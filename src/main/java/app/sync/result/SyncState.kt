/*
 * Models the outcome of a sync step in one of two forms. A payload carries an inspection, a
 * template or both, along with file names, an original UUID and a conflict flag. A failure wraps
 * the exception instead.
 */
package app.sync.result

import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.template.data.model.Template

sealed interface SyncState
{
    class Payload : SyncState
    {
        // Only inspection can be reassigned from outside, while template can be set only inside
        // Payload.
        var inspection: Inspection? = null
        var template: Template? = null
            private set
        // Every constructor sets both file names, but they stay private to Payload.
        private val jsonFileName: String?
        private val tagFileName: String?
        val originalUUID: String?
        val conflicted: Boolean

        // The inspection-only form, which leaves template null.
        constructor (inspection: Inspection?, jsonFileName: String?, tagFileName: String?, originalUUID: String?, wasConflicted: Boolean)
        {
            this.inspection = inspection
            this.jsonFileName = jsonFileName
            this.tagFileName = tagFileName
            this.originalUUID = originalUUID
            this.conflicted = wasConflicted
        }

        // The template-only form, which leaves inspection null.
        constructor (template: Template?, jsonFileName: String?, tagFileName: String?, originalUUID: String?, wasConflicted: Boolean)
        {
            this.template = template
            this.jsonFileName = jsonFileName
            this.tagFileName = tagFileName
            this.originalUUID = originalUUID
            this.conflicted = wasConflicted
        }

        // Carries both models at once, and either one may be null.
        constructor (inspection: Inspection?, template: Template?, jsonFileName: String?, tagFileName: String?, originalUUID: String?, wasConflicted: Boolean)
        {
            this.inspection = inspection
            this.template = template
            this.jsonFileName = jsonFileName
            this.tagFileName = tagFileName
            this.originalUUID = originalUUID
            this.conflicted = wasConflicted
        }
    }

    // Holds the exception that ended the sync step.
    class Failure(val exception: Exception) : SyncState
}
