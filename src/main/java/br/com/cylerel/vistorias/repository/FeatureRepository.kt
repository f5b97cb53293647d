/*
 * Mirrors a JSON map of feature flags into the feature table. Each key becomes an Option whose
 * enabled value is read from that key. Rows whose names are absent from the JSON are deleted,
 * changed flags are updated in place and new names are inserted.
 */
package br.com.cylerel.vistorias.repository

import app.inspection.Option
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.model.features.FeatureType
import org.json.JSONObject

class FeatureRepository() {
    private val database = InspectionsDatabase.requireInstance
    private val featureDao = database.featureDao()

    fun syncFeatures(jsonObject: JSONObject) {
        val featuresList = mutableListOf<Option>()

        for (key in jsonObject.keys()) {
            // A value that cannot be read as a boolean counts as enabled.
            val enabled = jsonObject.optBoolean(key, true)
            val feature = Option(name = key, enabled = enabled)
            featuresList.add(feature)
        }

        val featureNames = featuresList.mapNotNull { it.name }
        // Pruning first leaves only names present in the JSON, so the loop below only compares or
        // inserts.
        featureDao.deleteFeaturesNotInNames(featureNames)

        for (feature in featuresList) {
            val previousFeature =  featureDao.getFeatureByName(feature.name ?: "")

            if (previousFeature != null) {
                // Reusing the stored id makes the update hit the existing row; unchanged flags
                // cause no write.
                if (feature.enabled != previousFeature.enabled) {
                    feature.id = previousFeature.id
                    featureDao.updateFeature(feature)
                }
            } else
                featureDao.insertFeature(feature)
        }
    }

    fun clear() {
        featureDao.deleteAllFeatures()
    }

    fun getFeature(type: FeatureType): Option? = featureDao.getFeatureByName(type.type)
}
