package app.database.dao

import app.inspection.Option

public abstract class FeatureDao {
    /**
     * Removes every feature; deleteFeaturesByNames removes only the listed names.
     */
    public abstract fun deleteAllFeatures()

    public abstract fun getFeatureByName(name: String): Option?

    public abstract fun deleteFeaturesByNames(names: List<String>)

    public abstract fun insertFeature(feature: Option)

    public abstract fun updateFeature(feature: Option)
}
