/*
 * A tab fragment that shows an editable observation text and optional tag chips for the current
 * inspectionable, backed by ObservationViewModel. onViewCreated creates the view model and
 * observes the observation text, the tags and the inspectionable id, so viewModel must not be
 * touched before it. The typed text is written back on pause and whenever the id moves away from a
 * positive value, so edits are saved under the id they were typed for. Tag actions load on the IO
 * dispatcher and the chips are rebuilt on the main thread, and the Edit permission controls the
 * chips and the text field.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.observation

import app.analytics.AnalyticsTracker
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.template.data.model.TabPermission
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import com.google.android.material.chip.Chip
import app.core.AppLogger
import app.core.KeyboardUtils
import app.binding.ChipGroupFormBinding
import extensions.hide
import extensions.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ObservationTabFragment : TabFragment() {

    private lateinit var viewModel: ObservationViewModel
    private var _binding: ChipGroupFormBinding? = null
    /**
     * -1 means no inspectionable seen yet; only a positive value is ever saved on an id switch.
     */
    private var inspectionId = -1L
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding: ChipGroupFormBinding
        get() = _binding!!
    /**
     * Attached again every time the text is set; gaining focus marks the view model ready.
     */
    private val focusListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            viewModel.markReady()
        }
    }

    private fun setObservationText(observation: String) {
        // setText replaces the content, which is why the cursor is moved back to the end below.
        binding.editText.setText(observation)
        binding.editText.onFocusChangeListener = focusListener
        binding.editText.setSingleLine(false)
        try {
            // For "abc" with focus the cursor goes to 3; empty text or no focus leaves it alone,
            // and any exception is logged rather than thrown.
            if (observation.length > 0 && binding.editText.isFocused) {
                binding.editText.setSelection(observation.length)
            }
        } catch (err: Exception) {
            AppLogger.logNonFatal(err)
        }
    }

    private fun configureEditText() {
        binding.editText.setOnDragListener(null)
        binding.editText.setHorizontallyScrolling(false)
    }

    private fun setupTags(tags: Set<String>) {
        // Runs in the fragment's lifecycleScope, not the view's, so the view can be gone when the
        // actions arrive.
        lifecycleScope.launch(Dispatchers.Main) {
            val actions = withContext(Dispatchers.IO) { viewModel.getTagActions() }
            // If the fragment is not visible when the actions arrive, the chips are left as they
            // were.
            if (isVisible) {
                binding.chipGroup.show()
                // Cleared first so repeated tag emissions do not pile up duplicate chips.
                binding.chipGroup.removeAllViews()
                val tabColor = InspectionPreferences.getCurrentColor(context)
                // Unchecked chips draw a white background with tabColor text, and checked chips
                // swap them to a tabColor background with white text.
                val backgroundColors = intArrayOf(Color.WHITE, tabColor)
                val backgroundStates = arrayOf(
                    intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)
                )
                val backgroundColorList = ColorStateList(backgroundStates, backgroundColors)
                val foregroundColors = intArrayOf(
                    tabColor, Color.WHITE
                )
                val foregroundStates = arrayOf(
                    intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)
                )
                val foregroundColorList = ColorStateList(foregroundStates, foregroundColors)
                actions?.forEach {
                    val tagChip = LayoutInflater.from(context).inflate(
                        R.layout.chip_item, binding.chipGroup, false
                    ) as? Chip
                    if (tagChip != null) {
                        tagChip.text = it.value
                        tagChip.tag = it.value
                        // Without Edit the chips are disabled, and the listener checks the
                        // permission again before changing anything.
                        tagChip.isEnabled = hasPermission(TabPermission.Edit)
                        tagChip.isCheckable = true
                        tagChip.isChecked = tags.contains(it.value)
                        tagChip.isCheckedIconVisible = false
                        tagChip.chipStrokeColor = ColorStateList.valueOf(tabColor)
                        tagChip.chipBackgroundColor = backgroundColorList
                        tagChip.chipIconTint = foregroundColorList
                        tagChip.checkedIconTint = foregroundColorList
                        tagChip.setTextColor(foregroundColorList)
                        tagChip.rippleColor = ColorStateList.valueOf(tabColor)
                        tagChip.setOnCheckedChangeListener { _, isChecked ->
                            if (hasPermission(TabPermission.Edit)) {
                                // The current field text is sent along with the toggle, so the
                                // view model gets the text as typed at that moment.
                                viewModel.toggleTag(it, binding.editText.text.toString(), isChecked)
                            }
                        }
                    }
                    binding.chipGroup.addView(tagChip)
                }
            }
        }
    }

    override fun getTabType(): TabType {
        return TabType.Observation
    }

    override fun getTabController(): TabViewModel {
        return viewModel
    }

    /**
     * Without Edit the field stays enabled but cannot take focus and loses its stroked background;
     * the view model is refreshed in both cases.
     */
    override fun onPermissionChanged() {
        if (hasPermission(TabPermission.Edit)) {
            binding.editText.isEnabled = true
            binding.editText.isFocusable = true
            binding.editText.setBackgroundResource(R.drawable.background_card_stroked_round)
        } else {
            binding.editText.isEnabled = true
            binding.editText.isFocusable = false
            binding.editText.setBackgroundResource(0)
        }
        viewModel.refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ChipGroupFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        // Runs before super.onPause, while the binding is still there, saving the text under the
        // inspectionable id last seen.
        viewModel.saveObservation(
            binding.editText.text.toString(), inspectionId, inspectionViewModel.getInspectionId()
        )
        KeyboardUtils.hideKeyboardForView(context, view)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val inspection =
            inspectionViewModel.getInspectionData().value
        AnalyticsTracker.trackScreenView(
            requireActivity(),
            "ObservationTab",
            inspection?.inspectionType?.type,
            inspection?.uuid
        )
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureEditText()
        viewModel = ViewModelProvider(this)[ObservationViewModel::class.java]
        viewModel.getObservation().observe(viewLifecycleOwner) { observation: String? ->
            setObservationText(
                observation!!
            )
        }
        viewModel.getTags().observe(viewLifecycleOwner) { tags: Set<String>? ->
            if (viewModel.isTagsAllowed) {
                setupTags(tags ?: setOf<String>())
            } else {
                binding.chipGroup.hide()
            }
        }
        inspectionViewModel.inspectionableIdLiveData.observe(viewLifecycleOwner) { id: Long? ->
            // Save the text of the previous inspection before switching to another one
            if (inspectionId > 0 && (id ?: -1L) != inspectionId) {
                viewModel.saveObservation(
                    binding.editText.text.toString(), inspectionId, inspectionViewModel.getInspectionId()
                )

            }
            inspectionId = (id ?: -1L)
        }
    }
}
