/*
 * Pairs a CloudPermissions value with a CloudConfig value, and neither one has a default.
 */
package br.com.cylerel.vistorias.template.serialization

import br.com.cylerel.vistorias.template.data.model.CloudConfig
import br.com.cylerel.vistorias.template.data.model.CloudPermissions

data class CloudSettingDTO(
    val permissions: CloudPermissions,
    val config: CloudConfig
)
