/*
 * Treats a feature as enabled only when its type allows it and its stored option, if there is one,
 * has enabled set to true.
 */
package app.feature.access

import br.com.cylerel.vistorias.model.features.FeatureType
import br.com.cylerel.vistorias.repository.FeatureRepository

object FeatureGate {
    fun isFeatureEnabled(feature: FeatureType): Boolean {
        val rpiRepository = FeatureRepository()
        val option = rpiRepository.getFeature(feature)
        return feature.isEnabled() && (option == null || option.enabled == true)
    }
}
