/*
 * Holds six feature flags, each defaulting to false, so any flag left unset denies that action.
 */
package br.com.cylerel.vistorias.template.data.model

data class Permissions(
    val allowCreate: Boolean = false,
    val allowEdit: Boolean = false,
    val allowReportExport: Boolean = false,
    val allowImport: Boolean = false,
    val allowDelete: Boolean = false,
    val allowRemovePhotoTimestamp: Boolean = false,
)
