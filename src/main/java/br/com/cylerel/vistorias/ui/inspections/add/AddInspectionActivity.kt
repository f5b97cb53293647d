/*
 * Hosts the add-inspection flow in one container and swaps fragments in response to string
 * navigation events from AddInspectionViewModel, which its fragments share through the activity.
 * currentFragment acts as the back marker: the show methods set it, updateBackButton shows the
 * toolbar icon while it is non-null, and both that icon and the back key use it to return to the
 * attachment options. When the view model reports a ready inspection, the activity finishes with
 * its uuid as the result. A missing attachment closes it without setting a result.
 */
package br.com.cylerel.vistorias.ui.inspections.add

import androidx.core.content.ContextCompat
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import br.com.cylerel.vistorias.R
import app.binding.HeaderBinding
import insets.InsetsUtils
import java.io.File
import app.core.KeyboardUtils
import views.ViewVisibility

class AddInspectionActivity : FragmentActivity() {


    private val viewModel: AddInspectionViewModel by viewModels()
    private lateinit var binding: HeaderBinding

    /**
     * Non-null means a screen below the attachment options is shown and back should return to
     * them; it holds the first-level fragment found by tag, not the fragment currently on screen.
     */
    private var currentFragment: Fragment? = null
    private var attachedFile: File? = null

    private fun updateBackButton() {
        if (currentFragment != null) {
            ViewVisibility.visible(binding.iconImage)
        } else {
            // Invisible rather than gone, so the toolbar layout does not shift when the icon
            // toggles.
            ViewVisibility.invisible(binding.iconImage)
        }
    }

    /**
     * The id may be null; it is put as a String extra under INSPECTION_ID_KEY with RESULT_OK
     * before finishing.
     */
    private fun finishWithInspection(inspectionId: String?) {
        val intent = Intent()
        intent.putExtra("INSPECTION_ID_KEY", inspectionId)
        setResult(RESULT_OK, intent)
        dismiss(null)
    }

    private fun showAttachmentOptions() {
        currentFragment = null
        KeyboardUtils.hideKeyboardFromActivity(this)
        binding.toolbar.setTitle(R.string.title_activity_add)
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in,
                R.anim.slide_out
            )
            .replace(
                R.id.container,
                ChooseAttachmentOptionFragment.newInstance(),
                FIRST_LEVEL_FRAGMENT_TAG
            )
            .commit()
        updateBackButton()
    }

    private fun showInspectionForm() {
        binding.toolbar.title = getString(R.string.section_n_personal_info)
        KeyboardUtils.hideKeyboardFromActivity(this)
        // Chooses the tag by whether the attachment options fragment exists. When launched from
        // them, the form becomes the second level and slides in as a page. When opened directly,
        // it replaces the first level with no animation, and currentFragment stays null, so no
        // back icon shows.
        var backTag = FIRST_LEVEL_FRAGMENT_TAG
        currentFragment = supportFragmentManager.findFragmentByTag(FIRST_LEVEL_FRAGMENT_TAG)
        if (currentFragment != null) {
            backTag = SECOND_LEVEL_FRAGMENT_TAG
        }
        supportFragmentManager
            .beginTransaction().also {
                if (currentFragment != null) {
                    it.setCustomAnimations(
                        R.anim.slide_in_page,
                        R.anim.slide_out_page
                    )
                }
                it.replace(
                    R.id.container,
                    AddInspectionFragment.newInstance(),
                    backTag
                )
            }
            .commit()
        updateBackButton()
    }

    private fun showLinkAttachment() {
        binding.toolbar.setTitle(R.string.vistoria_add_attachment)
        KeyboardUtils.hideKeyboardFromActivity(this)
        // Recording the first-level fragment makes back and the icon return to the attachment
        // options; if no such fragment exists the value is null and back acts as at the top level.
        currentFragment = supportFragmentManager.findFragmentByTag(FIRST_LEVEL_FRAGMENT_TAG)
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_page,
                R.anim.slide_out_page
            )
            .replace(
                R.id.container,
                AddAttachmentToInspectionFragment.newInstance(attachedFile),
                SECOND_LEVEL_FRAGMENT_TAG
            )
            .commit()
        updateBackButton()
    }

    private fun showModelOptions() {
        binding.toolbar.setTitle(R.string.select_inspection_type)
        KeyboardUtils.hideKeyboardFromActivity(this)
        // Cleared, so back from the model list does not return to the attachment options but
        // follows the top-level rule in onBackPressed.
        currentFragment = null
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_page,
                R.anim.slide_out_page
            )
            .replace(
                R.id.container,
                ChooseInspectionModelFragment.newInstance(),
                SECOND_LEVEL_FRAGMENT_TAG
            )
            .commit()
        updateBackButton()
    }

    fun dismiss(@Suppress("UNUSED_PARAMETER") view: View?) {
        KeyboardUtils.hideKeyboardFromActivity(this)
        finishAfterTransition()
    }

    override fun onBackPressed() {
        // From a nested screen, back goes to the attachment options instead of closing the
        // activity.
        if (currentFragment != null) {
            showAttachmentOptions()
            return
        }
        // At the top level, back is ignored while loading or once an inspection exists. In those
        // states the activity only closes through dismiss or the ready result.
        val isLoading = viewModel.loading.value == true
        if (!isLoading && viewModel.currentInspection == null) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = HeaderBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        binding.iconImage.setOnClickListener {
            if (currentFragment != null) {
                showAttachmentOptions()
            }
        }
        updateBackButton()

        InsetsUtils.applyInsets(
            this,
            findViewById<ViewGroup>(R.id.root_layout),
            resources.getDimensionPixelSize(R.dimen.toolbar_height)
        )

        // Runs before the observers are attached; LiveData delivers its latest value to each new
        // observer once the activity is started, so values set here still reach them.
        viewModel.processIntent(intent)

        viewModel.attachmentNotFound.observe(this) {
            if (it == true) {
                dismiss(null)
            }
        }

        viewModel.inspectionReady.observe(this) {
            if (it == true) {
                // Only finishes when currentInspection is set; a true flag with no inspection does
                // nothing.
                viewModel.currentInspection?.let { it1 -> finishWithInspection(it1.uuid) }
            }
        }

        viewModel.attachmentName.observe(this) {
            if (it.isNullOrBlank()) {
                ViewVisibility.gone(binding.titleText)
            } else {
                binding.titleText.text = it
                ViewVisibility.visible(binding.titleText)
            }
        }

        viewModel.navigationEvent.observe(this) {
            if (it != null) {
                // Unknown event strings match no branch but are still cleared below.
                when (it) {
                    "n_atachment_options" -> {
                        showAttachmentOptions()
                    }
                    "n_create_inspection" -> {
                        showInspectionForm()
                    }
                    "n_link_attachment" -> {
                        showLinkAttachment()
                    }
                    "n_model_options" -> {
                        showModelOptions()
                    }
                }
                // Clearing the event keeps it from replaying when a new observer, such as one
                // attached after recreation, receives the latest value.
                viewModel.clearNavigation()
            }
        }

        viewModel.errorMessage.observe(this) {
            if (it != null) {
                // The message content is not shown. Every non-null error produces the same generic
                // toast and is then cleared, so it appears once.
                val error = getString(R.string.generic_error)
                Toast.makeText(this, error, Toast.LENGTH_LONG).show()
                viewModel.clearErrorMessage()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        if (attachedFile != null) {
            KeyboardUtils.hideKeyboardFromActivity(this)
        }
    }

    companion object {

        private const val FIRST_LEVEL_FRAGMENT_TAG = "FIRST_LEVEL_FRAGMENT_TAG"
        private const val SECOND_LEVEL_FRAGMENT_TAG = "SECOND_LEVEL_FRAGMENT_TAG"

        fun createIntent(context: Context?): Intent {
            val addIntent = Intent(context, AddInspectionActivity::class.java)
            // context must be non-null; the !! throws on null.
            addIntent.putExtra("EXTRA_SHARED_ELEMENT_START_COLOR", ContextCompat.getColor(context!!, R.color.blue_3))
            return addIntent
        }

    }

}
