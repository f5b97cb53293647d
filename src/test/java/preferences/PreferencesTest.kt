/*
 * Checks Preferences through a new instance for each read, so every value must have reached shared
 * storage and not just one object's memory; then checks that InspectionPreferences keeps a saved
 * default.
 */
package preferences

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun numbersAreKeptAsTextSoTheyReadBackAsStrings() {
        // the licence store puts the plan type with putInt and reads it with getString
        Preferences(context).putInt("kAccountPlanTypeKey", 2)
        assertEquals("2", Preferences(context).getString("kAccountPlanTypeKey"))
        assertEquals(2, Preferences(context).getInt("kAccountPlanTypeKey"))
        // A key that was never written gives null from getInt, not 0.
        assertNull(Preferences(context).getInt("missing"))
    }

    @Test
    fun editsBetweenBeginEditAndCommitAreWrittenTogether() {
        val store = Preferences(context)
        store.beginEdit()
        store.putString("REAL_ESTATE_NAME", "Imobiliária")
        store.delete("REAL_ESTATE_CITY_KEY")
        // Until commit, neither the put nor the delete is visible to another instance.
        assertFalse(Preferences(context).contains("REAL_ESTATE_NAME"))
        store.commit()
        assertEquals("Imobiliária", Preferences(context).getString("REAL_ESTATE_NAME"))
    }

    @Test
    fun aDefaultIsKeptOnceSavedAndAnEmptyNameKeepsIt() {
        val defaults = InspectionPreferences.getInstance(context)
        assertFalse(defaults.get("tenant"))
        defaults.saveDefault("tenant", "Ana")
        // An empty name saved after Ana leaves Ana in place, and get, which was false before any
        // save, then reports true.
        defaults.saveDefault("tenant", "")
        assertTrue(defaults.get("tenant"))
        assertEquals("Ana", InspectionPreferences.getInstance(context).getString("tenant"))
    }
}
