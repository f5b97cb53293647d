/*
 * Describes a template's general-information section as a tree of fields, where each field may
 * nest further fields. Fields convert to and from their DTO form recursively, so toDTO and fromDTO
 * mirror each other over the whole subtree. The flattening methods walk that tree and collect each
 * descendant field that carries a legacyKeyPath.
 */
package br.com.cylerel.vistorias.template.data.entity

import br.com.cylerel.vistorias.template.data.model.GeneralInfoFieldType
import br.com.cylerel.vistorias.template.serialization.GeneralInfoDTO

data class GeneralInfo(
    var id: Long = 0,
    val templateId: Long,
    val key: String,
    val title: String,
    val subtitle: String? = null,
    val fields: List<GeneralInfoField>,
    val required: Boolean = true,
    val multiple: Boolean = false,
    val photosEnabled: Boolean = false,
    val videosEnabled: Boolean = false,
    val tags: List<String>? = null
) {
    /**
     * Concatenates, in field order, the legacy-path descendants of each top-level field; a
     * top-level field is only searched, never added itself, even when it has a legacyKeyPath.
     */
    fun getAllFieldsWithLegacyKeyPath(): List<GeneralInfoField> {
        val allFields = arrayListOf<GeneralInfoField>()
        fields.forEach {
            allFields.addAll(it.getAllFieldslegacyKeyPath())
        }
        return allFields
    }

    data class GeneralInfoField(
        val key: String,
        val type: GeneralInfoFieldType,
        val title: String,
        val options: List<String>? = null,
        val fields: List<GeneralInfoField>? = null,
        val legacyKeyPath: String? = null,
        val maxLength: Int? = null
    ) {
        /**
         * Depth-first pre-order over children only: for A with children B (path set) and C (no
         * path, child D with path), the result is [B, D], and A itself is not checked.
         */
        fun getAllFieldslegacyKeyPath(): List<GeneralInfoField> {
            val allFields = arrayListOf<GeneralInfoField>()
            this.fields?.forEach {
                if (it.legacyKeyPath != null) {
                    allFields.add(it)
                }
                if (it.fields?.isNotEmpty() == true) {
                    allFields.addAll(it.getAllFieldslegacyKeyPath())
                }
            }
            return allFields
        }


        fun toDTO(): GeneralInfoDTO.GeneralInfoFieldDTO {
            return GeneralInfoDTO.GeneralInfoFieldDTO(
                key = key,
                type = type.name,
                title = title,
                options = options,
                fields = fields?.map { it.toDTO() },
                legacyKeyPath = legacyKeyPath,
                maxLength = maxLength
            )
        }

        companion object {
            /**
             * GeneralInfoFieldType.valueOf throws IllegalArgumentException when dto.type names no
             * enum constant, so one bad nested type aborts the whole conversion.
             */
            fun fromDTO(dto: GeneralInfoDTO.GeneralInfoFieldDTO): GeneralInfoField {
                return GeneralInfoField(
                    key = dto.key,
                    type = GeneralInfoFieldType.valueOf(dto.type),
                    title = dto.title,
                    options = dto.options,
                    fields = dto.fields?.map { fromDTO(it) },
                    legacyKeyPath = dto.legacyKeyPath,
                    maxLength = dto.maxLength
                )
            }
        }
    }
}
