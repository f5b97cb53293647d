/*
 * Checks that MessageDialog shows its message, runs a button's callback on click, hides a button
 * given a null callback, and hides the whole row once the primary button has none.
 */
package br.com.cylerel.vistorias.common

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import br.com.cylerel.vistorias.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The confirmation dialog the detail forms (T1) open before discarding changes. */
@RunWith(RobolectricTestRunner::class)
class MessageDialogTest {
    @Test
    fun T1_buttonsRunTheirCallbackAndAButtonWithoutOneIsHidden() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = MessageDialog(activity, "Descartar as alterações?")
        var discarded = 0
        dialog.setPrimaryButton("Descartar") { discarded++ }
        // A null callback is what hides this button.
        dialog.setSecondaryButton("Voltar", null)
        dialog.show()

        assertEquals("Descartar as alterações?", dialog.findViewById<TextView>(R.id.layout_dialog_alert_message).text.toString())
        // One click must run the primary callback exactly once.
        dialog.findViewById<Button>(R.id.layout_dialog_alert_primary_button).performClick()
        assertEquals(1, discarded)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.layout_dialog_alert_secondary_button).visibility)

        // without a primary action the whole button row goes
        dialog.setPrimaryButton("Ok", null)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.layout_dialog_alert_row).visibility)
    }
}
