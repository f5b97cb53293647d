/*
 * Drives the report buttons of a finished inspection's options dialog under Robolectric and checks
 * the files that come out. setUp builds one inspection from the "entrada" template with a room and
 * an evaluated item that has a damage and a red JPEG photo, then sets its status to 1 so the
 * reports entry is offered. report() shows the options fragment in a bare activity, clicks through
 * to one report button and returns the intent that gets started. pdfOf then checks that this
 * intent opens PdfPreviewActivity and reads the PDF bytes as text. The tests with several
 * inspections call ExportShareHelper directly and read the share intent instead of a preview.
 */
package br.com.cylerel.vistorias.ui.report

import androidx.core.view.allViews
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.inspection.Photo
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import inspection.menu.InspectionOptionsHostFragment
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.util.ExportShareHelper
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import br.com.cylerel.vistorias.authorization.SigninActivity
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The reports as the report options start them (the bundled entry template's reports): the PDF is written, then opened in the preview. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReportsTest {
    /**
     * Label of the plain inspection report button; the without-photos label is formatted from it
     * through R.string.report_inspection_without_photos.
     */
    private val inspectionReport = "Relatório de vistoria"
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var inspection: Inspection

    @Before
    fun setUp() {
        // The templates must be installed before getAllAllowedToCreate can offer one; first()
        // throws if the "entrada" set is empty.
        TestSetup.installTemplates(context, "entrada")
        inspection = Inspection.create(context, "Casa 12", Templates.getAllAllowedToCreate("entrada").first())
        val room = Room().apply { parentId = inspection.building.id; label = "Sala"; name = "Sala"; type = 1 }
        // The room's id3 is stored before the item is built, because the item's parentId points at
        // it.
        room.id3 = InspectionableDbRepository().getInspectionableId(room)
        val item = BuildingRoomItem().apply { parentId = room.id3; label = "Piso"; name = "Piso"; observation = "Sem avarias" }
        item.setEvaluation("Bom", "#98B10F", null)
        item.id3 = InspectionableDbRepository().getInspectionableId(item)
        // A damage with a cost, so the damages report has a damage to print.
        item.addDamage(Damage().apply { description = "Trinca no piso"; cost = 150.0 }, true)
        val jpeg = File(context.filesDir, "piso.jpg")
        // A real 640x480 solid red JPEG at quality 90 on disk, so a report with photos has a
        // decodable image to embed.
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.JPEG, 90, jpeg.outputStream())
        // The photo hangs off the item through _inspectionId = item.id3, and showInPdf = true
        // marks it for printing.
        PhotoRepository().insertRemotePhoto(Photo().apply { filePath = jpeg.absolutePath; _inspectionId = item.id3; showInPdf = true; identifier = "p1" })
        // finished: its options offer the reports
        InspectionDbRepository().updateInspection(inspection.apply { status = 1 })
    }

    /** The screen that the export started from this activity opens. */
    private fun startedBy(activity: FragmentActivity): Intent {
        // Polls up to 200 rounds. Each round advances the main looper by 100 ms and then sleeps 20
        // ms of real time, so background export work has time to finish. If nothing usable
        // started, the last value is returned as is: a null fails at started!!, and a leftover
        // sign-in intent fails the caller's checks.
        var started: Intent? = null
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // nextStartedActivity removes the intent it returns, so each round sees only
            // activities started since the last round.
            started = shadowOf(activity).nextStartedActivity
            // the licence gate sends this unlicensed device to sign-in as the screen comes up
            if (started != null && started.component?.className != SigninActivity::class.java.name) break
            Thread.sleep(20)
        }
        return started!!
    }

    /**
     * Each call builds a fresh themed activity, so every report has its own queue of started
     * activities.
     */
    private fun host() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }

    /**
     * The options dialog as the summary's options button opens it, its reports entry (offered for a finished inspection),
     * then the report button of that label: the screen the report opens.
     */
    private fun report(label: String): Intent {
        val activity = host()
        // The fragment is shown under the tag "optionsTag" so button() can find its views by that
        // tag.
        InspectionOptionsHostFragment.newInstance(activity, inspection.id, activity.window.decorView, false).show(activity.supportFragmentManager, "optionsTag")
        // button() picks the first visible, enabled Button whose text matches exactly. It yields
        // null until the fragment's view exists, so the lookup is wrapped in
        // TestSetup.waitForValue.
        fun button(text: String) = TestSetup.waitForValue {
            activity.supportFragmentManager.findFragmentByTag("optionsTag")?.view?.allViews?.filterIsInstance<Button>()
                ?.firstOrNull { it.text == text && it.visibility == View.VISIBLE && it.isEnabled }
        }
        // The reports entry has to be clicked first, because the report buttons only appear after
        // it. That is why the second lookup waits again.
        button(context.getString(R.string.options_send_to_pp)).performClick()
        button(label).performClick()
        return startedBy(activity)
    }

    private fun pdfOf(preview: Intent): String {
        // component!! fails if the started intent is implicit rather than aimed at the preview
        // screen.
        assertEquals(PdfPreviewActivity::class.java.name, preview.component!!.className)
        val file = File(preview.getStringExtra("FILE_PATH_KEY")!!)
        assertTrue(file.name.endsWith(".pdf"))
        // ISO-8859-1 maps each byte to exactly one char, so binary PDF content survives and
        // markers like "%PDF" can be searched as strings.
        return file.readBytes().toString(Charsets.ISO_8859_1)
    }

    @Test
    fun R1_inspectionReportIsAPdfWithPhotosOnlyWhenAsked() {
        // "/Subtype /Image" marks an embedded image object. With photos the red JPEG must be
        // there; without photos no image may appear at all.
        val withPhotos = pdfOf(report(inspectionReport))
        assertTrue(withPhotos.startsWith("%PDF"))
        assertTrue(withPhotos.contains("/Subtype /Image"))
        val withoutPhotos = pdfOf(report(context.getString(R.string.report_inspection_without_photos, inspectionReport)))
        assertTrue(withoutPhotos.startsWith("%PDF"))
        assertFalse(withoutPhotos.contains("/Subtype /Image"))
    }

    @Test
    fun R2_damagesReportIsAPdf() {
        val preview = report("Relatório de avarias")
        assertTrue(pdfOf(preview).startsWith("%PDF"))
        // The preview also receives the inspection id. The default of 0 makes a missing extra fail
        // the check.
        assertEquals(inspection.id, preview.getLongExtra("INSPECTION_ID_KEY", 0))
    }

    @Test
    fun severalReportsAreSharedTogetherInsteadOfPreviewed() {
        // A second inspection of the same template, with no rooms, so only two ids are exported.
        val other = Inspection.create(context, "Casa 13", inspection.requireTemplate())
        // With two ids the helper shares instead of previewing: the result is ACTION_SEND_MULTIPLE
        // carrying one stream per inspection.
        val shared = host().let { ExportShareHelper.exportInspections(it, longArrayOf(inspection.id, other.id), 4, 1); startedBy(it) }
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.action)
        assertEquals(2, shared.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.size)
    }

    @Test
    fun anItemDescriptionIsPrintedInTheReport() {
        // The room created in setUp, so the new item is printed beside the existing "Piso".
        val room = InspectionableDbRepository().getRoomsByBuilding(inspection.building.id).first()
        val item = BuildingRoomItem().apply { parentId = room.id3; label = "Parede"; name = "Parede"; description = "Envernizada" }
        item.setEvaluation("Bom", "#98B10F", null)
        item.id3 = InspectionableDbRepository().getInspectionableId(item)
        assertTrue(pdfOf(report(inspectionReport)).contains("Envernizada"))
    }

    @Test
    fun eachOfSeveralInspectionReportsNumbersItsRoomsFromOne() {
        val other = Inspection.create(context, "Casa 13", inspection.requireTemplate())
        val room = Room().apply { parentId = other.building.id; label = "Sala"; name = "Sala"; type = 1 }
        room.id3 = InspectionableDbRepository().getInspectionableId(room)
        // The other inspection gets its own "Sala". Each report must then print "(1. Sala)" and
        // never "(2. Sala)", which shows that numbering restarts per PDF rather than running
        // across the batch. The parentheses are PDF string-literal syntax.
        val shared = host().let { ExportShareHelper.exportInspections(it, longArrayOf(inspection.id, other.id), 3, 1); startedBy(it) }
        val pdfs = shared.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
            .map { context.contentResolver.openInputStream(it)!!.readBytes().toString(Charsets.ISO_8859_1) }
        assertEquals(2, pdfs.size)
        assertTrue(pdfs.all { it.contains("(1. Sala)") && !it.contains("(2. Sala)") })
    }

    @Test
    fun R3_previewSharesThePdfThroughAChooserAndKeepsToTheSizeLimit() {
        // The preview is built from the intent the report produced, so it opens the real generated
        // file.
        val controller = Robolectric.buildActivity(PdfPreviewActivity::class.java, report(context.getString(R.string.report_inspection_without_photos, inspectionReport))).setup()
        val preview: Activity = controller.get()
        assertTrue(preview.findViewById<TextView>(R.id.uiFileNameText).text.endsWith(".pdf"))

        // leaving before sending or saving asks first
        preview.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(preview.isFinishing)
        ShadowDialog.getLatestDialog().dismiss()

        // over the e-mail size limit the preview asks first
        context.getSharedPreferences("global_preferences", Context.MODE_PRIVATE).edit().putFloat("EXPORT_MAX_SIZE", 0f).commit()
        preview.findViewById<android.view.View>(R.id.uiEmailButton).performClick()
        // The cast targets androidx's AlertDialog. A positive button means the user is offered a
        // way to go on despite the size.
        val limit = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(limit.isShowing)
        assertNotNull(limit.getButton(AlertDialog.BUTTON_POSITIVE))
        limit.dismiss()

        // a device with one app that takes PDFs
        val viewer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.viewer"; name = "Viewer" } }
        // Exactly one app is registered for ACTION_SEND with type application/pdf. Sharing still
        // wraps the send in a chooser, whose EXTRA_INTENT carries the PDF type.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("application/pdf"), viewer)
        preview.findViewById<android.view.View>(R.id.uiShareButton).performClick()
        val chooser = shadowOf(preview).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val target = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", target.type)
    }

    @Test
    fun R4_previewShareWithOnlyAMailAppForPdfsOpensNoChooser() {
        val preview: Activity = Robolectric.buildActivity(PdfPreviewActivity::class.java, report(context.getString(R.string.report_inspection_without_photos, inspectionReport))).setup().get()
        // Here the only app that takes a PDF send is registered under a mail app's package name.
        val gmail = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.google.android.gm"; name = "Gmail" } }
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("application/pdf"), gmail)
        preview.findViewById<android.view.View>(R.id.uiShareButton).performClick()
        // With only that app installed, the share button starts no activity.
        assertEquals(null, shadowOf(preview).nextStartedActivity)
    }
}
