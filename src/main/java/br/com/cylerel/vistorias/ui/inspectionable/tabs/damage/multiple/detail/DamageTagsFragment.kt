/*
 * Lets the user view and edit the tags of the damage held in the activity-scoped DamageViewModel,
 * inside a parent DamageDialogFragment. Tags typed with Enter or picked from template-based
 * suggestions go to the view model through addTags. The view model's damageObservable pushes the
 * damage back, and applyDamageTags redraws the TagGroup from it. Removing a tag in the group calls
 * viewModel.removeTag. Listeners are attached in onResume and detached in onPause, and the binding
 * exists only between onCreateView and onDestroyView.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple.detail

import app.damage.adapter.TagSuggestionAdapter
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.binding.TagInputBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.common.tags.TagGroup
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.template.repository.SuggestionsRepository
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.core.KeyboardUtils

class DamageTagsFragment : BaseFragment() {
    /**
     * Scoped to the activity, so every fragment of the same activity that asks for DamageViewModel
     * gets this same instance and sees the same damage.
     */
    private val viewModelDelegate = activityViewModels<DamageViewModel>()

    private val viewModel get() = viewModelDelegate.value

    private var damageDialog: DamageDialogFragment? = null
    private var suggestionsAdapter: TagSuggestionAdapter? = null
    private var _binding: TagInputBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * The tag group is not touched here; it only changes when damageObservable emits and
     * applyDamageTags runs. Clearing the input lets the next tag start from an empty field.
     */
    private fun addTags(vararg tags: String) {
        viewModel.addTags(*tags)
        binding.autoCompleteText.setText("")
    }

    /**
     * Does nothing if the view or context is already gone.
     */
    private fun hideKeyboard() {
        view?.let { currentView ->
            context?.let { context ->
                KeyboardUtils.hideKeyboardForView(context, currentView)
            }
        }
    }

    /**
     * The primary button dismisses the parent dialog; the secondary save button gets no click
     * action.
     */
    private fun setupDialog() {
        damageDialog?.configurePrimaryButton(
            getString(R.string.damage_tags_done), true, true) {
            dismissDialog(it)
        }
        damageDialog?.configureSecondaryButton(
            getString(R.string.modal_save), true, false, null)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The fragment only works as a child of DamageDialogFragment; any other parent makes
        // attachment throw.
        if (parentFragment is DamageDialogFragment) {
            damageDialog = parentFragment as DamageDialogFragment
            return
        }

        throw RuntimeException("$context must be DamageFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The move transition is postponed here and only started at the end of onViewCreated,
        // after the views and adapter are set up.
        val inflater = TransitionInflater.from(context)
        sharedElementEnterTransition = inflater.inflateTransition(android.R.transition.move)
        postponeEnterTransition()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TagInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    /**
     * Detaching the listeners means no tag edits reach the view model while the fragment is
     * paused; onResume attaches the same listener objects again.
     */
    override fun onPause() {
        hideKeyboard()

        binding.autoCompleteText.onItemClickListener = null
        binding.autoCompleteText.setOnEditorActionListener(null)
        binding.autoCompleteText.setOnClickListener(null)
        binding.tagGroup.setOnTagChangeListener(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        binding.autoCompleteText.onItemClickListener = itemClickListener
        binding.autoCompleteText.setOnEditorActionListener(editorActionListener)
        binding.autoCompleteText.setOnClickListener { showSuggestions(it) }
        binding.tagGroup.setOnTagChangeListener(tagChangeListener)
        // Open the suggestion list after a short delay
        lifecycleScope.launch {
            // Waits 500 ms before opening the suggestion list.
            delay(500)
            // The delayed call can finish after onDestroyView has cleared the binding, so it reads
            // _binding directly instead of binding.
            _binding?.autoCompleteText?.showDropDown()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the inspection has no template, since the suggestions are built from it.
        inspectionViewModel.getTemplate()!!.let { template ->
            val tagSuggestions = SuggestionsRepository(template).getTagsSuggestions()
            suggestionsAdapter = TagSuggestionAdapter(requireContext(), R.layout.tag_suggestion_item, tagSuggestions)
        }

        // Suggestions start filtering after a single typed character.
        binding.autoCompleteText.threshold = 1
        binding.autoCompleteText.setAdapter(suggestionsAdapter)
        binding.autoCompleteText.setText("")

        // The same color is used for the input's highlight and as the tag group's default tag
        // color.
        val currentColor = InspectionPreferences.getCurrentColor(requireContext())
        binding.autoCompleteText.run {
            setHighlightColor(currentColor)
            setTextColor(Color.BLACK)
            setOnClickListener {
                showSuggestions(it)
            }
        }
        binding.tagGroup.run {
            setDefaultColor(currentColor)
            setEditable(viewModel.isEditable)
        }
        damageDialog?.setTitle("Tags")
        setupDialog()
        startPostponedEnterTransition()

        // Bound to viewLifecycleOwner, so updates stop at onDestroyView, before the binding is
        // cleared.
        viewModel.damageObservable.observe(viewLifecycleOwner, Observer { damage ->
            applyDamageTags(damage)
        })
    }

    private fun applyDamageTags(damage: Damage?) {
        // A null damage or null tag set clears the group.
        binding.tagGroup.setTags(damage?.tags?.toList() ?: listOf())

    }

    /**
     * One suggestion can carry several tags, and all of them are added in a single call.
     */
    private val itemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        suggestionsAdapter?.getItem(position)?.let { selectedTag ->
            addTags(*selectedTag.tags.toTypedArray())
        }
        hideKeyboard()
    }

    private val tagChangeListener = object : TagGroup.OnTagChangeListener {
        // Additions are ignored here because new tags reach the view model through addTags.
        override fun onTagAdded(tagGroup: TagGroup, tag: String) { }

        override fun onTagRemoved(tagGroup: TagGroup, tag: String) {
            viewModel.removeTag(tag)
        }
    }

    /**
     * Only the Enter key-down with IME_NULL and a non-null event adds a tag. For example, "Scratch
     * " becomes "#scratch" after prefixing, lowercasing and trimming. Returning false for empty
     * text or other keys leaves the event to default handling.
     */
    private val editorActionListener = TextView.OnEditorActionListener { view, actionId, event ->
        if (actionId == EditorInfo.IME_NULL && event != null) {
            if (event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                val tag = view.text.toString()
                if (tag.isNotEmpty()) {
                    addTags(String.format("#%s", tag).lowercase().trim { it <= ' ' })
                    return@OnEditorActionListener true
                }
            }
        }
        return@OnEditorActionListener false
    }

    private fun showSuggestions(view: View) {
        binding.autoCompleteText.showDropDown()
    }

    /**
     * Closes the parent dialog.
     */
    private fun dismissDialog(view: View) {
        damageDialog?.dismiss()
    }
}
