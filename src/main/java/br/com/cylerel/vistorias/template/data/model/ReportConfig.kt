/*
 * Turns a JSON array of report settings into ReportConfig values, which can only be built through
 * fromJSON because the constructor is private. Each entry's type string is mapped to a ReportType
 * and its label is read as text.
 */
package br.com.cylerel.vistorias.template.data.model

import com.google.gson.JsonArray

class ReportConfig private constructor(
    val type: ReportType,
    val label: String,
) {
    enum class ReportType {

        INSPECTION,
        DAMAGES,
        CHECKLIST;

        companion object {

            /**
             * Matching is exact and case-sensitive, and any other value yields INSPECTION, so an
             * unknown type is never rejected.
             */
            fun fromString(value: String): ReportType = when (value) {
                "checklist" -> CHECKLIST
                "damages" -> DAMAGES
                else -> INSPECTION
            }
        }
    }

    private object Key {

        const val TYPE = "type"
        const val LABEL = "label"
    }

    companion object {

        fun fromJSON(
            reportConfigsJSON: JsonArray,
        ): List<ReportConfig> {
            val listReportConfigs = mutableListOf<ReportConfig>()
            for (index in 0 until reportConfigsJSON.size()) {
                val reportConfigJSON = reportConfigsJSON[index]?.asJsonObject
                if (reportConfigJSON != null) {
                    // A missing type falls back to INSPECTION and a missing label to an empty
                    // label, so the entry is still added.
                    listReportConfigs.add(
                        ReportConfig(
                            type = ReportType.fromString(reportConfigJSON[Key.TYPE]?.asString ?: ""),
                            label = reportConfigJSON[Key.LABEL]?.asString ?: "",
                        ),
                    )
                }
            }
            return listReportConfigs
        }
    }
}
