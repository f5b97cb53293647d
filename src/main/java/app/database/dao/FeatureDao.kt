package app.database.dao

import app.inspection.Option

public abstract class FeatureDao {
    /**
     * Removes every feature; deleteFeaturesNotInNames removes all but the listed names.
     */
    public abstract fun deleteAllFeatures()

    public abstract fun getFeatureByName(name: String): Option?

    public abstract fun deleteFeaturesNotInNames(names: List<String>)

    public abstract fun insertFeature(feature: Option)

    public abstract fun updateFeature(feature: Option)
}
