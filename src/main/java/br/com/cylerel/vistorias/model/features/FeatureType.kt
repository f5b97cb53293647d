package br.com.cylerel.vistorias.model.features

/**
 * A feature the server can switch off by name: FeatureRepository.syncFeatures stores one Option per
 * key, and FeatureGate reads it back by type.
 */
enum class FeatureType(val type: String) {
    DEVICE_RENAME("deviceRename"),
    INSPECTIONS_LIST_ONLINE_DEVICES("inspectionsListOnlineDevices");

    /**
     * No feature is off on the device side; only a stored option turns one off.
     */
    fun isEnabled(): Boolean = true
}
