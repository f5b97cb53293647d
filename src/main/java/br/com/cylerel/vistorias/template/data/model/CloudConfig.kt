package br.com.cylerel.vistorias.template.data.model

import com.google.gson.g_2

/**
 * The first six arguments are required, though nullable; the rest default to null when omitted.
 */
data class CloudConfig(
    var people: g_2?,
    var requirePreviousInspection: Boolean?,
    var evaluationsEnabled: Boolean?,
    var tagsEnabled: Boolean?,
    var nextInspectionTypes: g_2?,
    var reportTypes: g_2?,
    var photoResolution: String? = null,
    var inspectionableNameMaxLength: Int? = null,
    var inspectionableNameMultiline: Boolean? = null,
    var videoCaptureAvailable: Boolean? = null,
    var videoMaxDurationInSeconds: Int? = null,
    var canCaptureComparativePhotoFromGallery: Boolean? = null
)
