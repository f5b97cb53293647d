/*
 * Holds six nullable permission flags with no defaults, so every constructor call must supply all
 * six.
 */
package br.com.cylerel.vistorias.template.data.model

data class CloudPermissions(
    var allowCreate: Boolean?,
    var allowEdit: Boolean?,
    var allowReportExport: Boolean?,
    var allowImport: Boolean?,
    var allowDelete: Boolean?,
    var allowRemovePhotoTimestamp: Boolean?
)
