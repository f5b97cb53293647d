/*
 * Flags that tell an import how to treat a file it warned about. The companion turns booleans into
 * a mutable EnumSet: one builder for inspections and one for templates. Each builder adds a flag
 * only when its boolean is true, so all-false input gives an empty set. CANCEL and DELETE are
 * never added by these builders.
 */
package br.com.cylerel.vistorias.ui.zip.importer

import java.util.EnumSet

enum class ImportOptions {

    CANCEL,
    DELETE,
    IMPORT_DUPLICATE_INSPECTION_ANYWAY,
    IMPORT_CORRUPT_INSPECTION_ANYWAY,
    IMPORT_DUPLICATE_TEMPLATE_ANYWAY,
    IMPORT_IGNORE_VERSIONS_TEMPLATE_ANYWAY,
    IMPORT_CORRUPT_TEMPLATE_ANYWAY;

    companion object {

        @JvmStatic
        fun newInspectionOptions(
            importDuplicateInspectionAnyway: Boolean,
            importCorruptInspectionAnyway: Boolean
        ): EnumSet<ImportOptions> {

            val importOptions = newEmptySet()

            if (importDuplicateInspectionAnyway) {
                importOptions.add(IMPORT_DUPLICATE_INSPECTION_ANYWAY)
            }

            if (importCorruptInspectionAnyway) {
                importOptions.add(IMPORT_CORRUPT_INSPECTION_ANYWAY)
            }

            return importOptions
        }

        fun newEmptySet(): EnumSet<ImportOptions> {
            // EnumSet.noneOf needs the class token, and the set it returns can be added to, which
            // both builders rely on.
            return EnumSet.noneOf(ImportOptions::class.java)
        }

        /**
         * Example: (true, false, true) gives {IMPORT_DUPLICATE_TEMPLATE_ANYWAY,
         * IMPORT_IGNORE_VERSIONS_TEMPLATE_ANYWAY}, while (false, false, false) gives an empty set.
         */
        fun newTemplateSet(
            importDuplicateTemplateAnyway: Boolean,
            importCorruptTemplateAnyway: Boolean,
            importIgnoringVersions: Boolean
        ): EnumSet<ImportOptions> {

            val importOptions = newEmptySet()

            if (importDuplicateTemplateAnyway) {
                importOptions.add(IMPORT_DUPLICATE_TEMPLATE_ANYWAY)
            }

            if (importCorruptTemplateAnyway) {
                importOptions.add(IMPORT_CORRUPT_TEMPLATE_ANYWAY)
            }

            if (importIgnoringVersions) {
                importOptions.add(IMPORT_IGNORE_VERSIONS_TEMPLATE_ANYWAY)
            }

            return importOptions
        }

    }
}
