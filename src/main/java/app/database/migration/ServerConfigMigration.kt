package app.database.migration

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger
import preferences.Preferences
import br.com.cylerel.vistorias.server.VistoriaServer
import com.bralezo.nkdroid.nksecurity.NKAuthorization

class ServerConfigMigration(private val context: Context) : Migration(14, 15) {

    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.logDebug("NK-Migration",
                "DataBaseMigrationToVersion15 - From version 2.5.2.52 to 2.6.0.53")

        // Add secondsSpent column
        db.execSQL("ALTER TABLE Inspectionable " +
                "ADD COLUMN secondsSpent integer")

        // Migrate to new server settings
        migrateServerSettings()
    }

    /**
     * These preference and server changes are outside the database, so they stay even if the
     * schema change is rolled back.
     */
    private fun migrateServerSettings() {
        val preferences = Preferences(context)

        // Update logo to use with the new url
        val imageUrl = preferences.getString("REAL_ESTATE_COMPANY_LOGO")
        // The stored value is joined directly to the API base with no separator added. A null or
        // empty value writes nothing.
        if (!imageUrl.isNullOrEmpty()) {
            preferences.putString("REAL_ESTATE_COMPANY_LOGO_URL",
                    "https://www.company.example/api" + imageUrl)
        }

        // Update database server url
        VistoriaServer.setServerUrl(context, "https://www.company.example/api")
        // Also set the grace period of the app
        NKAuthorization.getInstance(context).setGracePeriod(10)
    }
}
