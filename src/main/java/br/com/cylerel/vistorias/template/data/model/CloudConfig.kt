/*
 * Carries configuration settings as nullable, mutable fields, so any value can be absent or
 * changed after construction. List-valued settings stay as raw Gson JsonArray values rather than
 * typed lists.
 */
package br.com.cylerel.vistorias.template.data.model

import com.google.gson.JsonArray

/**
 * The last six parameters default to null, so callers may leave them out.
 */
data class CloudConfig(
    var people: JsonArray?,
    var requirePreviousInspection: Boolean?,
    var evaluationsEnabled: Boolean?,
    var tagsEnabled: Boolean?,
    var nextInspectionTypes: JsonArray?,
    var reportTypes: JsonArray?,
    var photoResolution: String? = null,
    var inspectionableNameMaxLength: Int? = null,
    var inspectionableNameMultiline: Boolean? = null,
    var videoCaptureAvailable: Boolean? = null,
    var videoMaxDurationInSeconds: Int? = null,
    var canCaptureComparativePhotoFromGallery: Boolean? = null
)
