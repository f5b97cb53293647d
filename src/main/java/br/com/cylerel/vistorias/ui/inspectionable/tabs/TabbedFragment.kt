/*
 * Hosts a ViewPager2 of inspection tabs linked to a TabLayout, with a top bar, a validation banner
 * and a lock overlay. Tab lists from TabbedViewModel drive setupTabs, which rebuilds the adapter,
 * the mediator and the page callbacks. Template, section and inspectionable id from the shared
 * inspection view model are pushed into TabbedViewModel. The fields validationResult and
 * selectionMode, plus the inspection's lock flag, decide what updateBottomMargin shows. The page
 * index is kept in pendingTabIndex so that a new tab list or a restored state lands on the same
 * page.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.analytics.AnalyticsTracker
import app.storage.KeyboardState
import app.storage.KeyboardVisibilityLiveData
import app.core.KeyboardUtils
import app.ui.dialog.MessageDialog
import app.binding.TabbedFragmentBinding
import extensions.hide
import extensions.isLargeScreen
import extensions.isTablet
import extensions.show
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.template.data.entity.ItemHint
import br.com.cylerel.vistorias.template.data.entity.Section
import br.com.cylerel.vistorias.template.data.model.Tab
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.ui.common.fragment.Editable
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.ItemHubActivity
import br.com.cylerel.vistorias.ui.inspectionable.InspectionableActivity
import br.com.cylerel.vistorias.ui.inspectionable.attachment.DisplayAttachmentFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.note.DamageNotesTabFragment
import br.com.cylerel.vistorias.validation.ValidationResult
import com.google.android.material.tabs.TabLayoutMediator

/**
 * openLeftDrawer is invoked by the close button that updateTopBar adds on phones outside
 * InspectionHubActivity.
 */
class TabbedFragment(var openLeftDrawer: (() -> Unit)? = null) : BaseFragment(), Editable {

    private val viewModel: TabbedViewModel by viewModels()

    private var _binding: TabbedFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * because _binding is null.
     */
    private val binding: TabbedFragmentBinding get() = _binding!!

    private var pagerAdapter: TabViewPagerAdapter? = null
    /**
     * Set by the pager callback from setupPager and written to the saved state bundle.
     */
    private var selectedTabPosition: Int = 0
    /**
     * Overrides the tab flagged as selected when setupTabs runs. It is filled from saved state,
     * from page selections and from the comparative photo flow.
     */
    private var pendingTabIndex: Int? = null
    private var title: String? = null
    private var validationResult: ValidationResult? = null
    /**
     * True while the keyboard is open. While it is true, the validation banner is hidden and page
     * changes hide the keyboard.
     */
    private var selectionMode: Boolean = false
    /**
     * Both callbacks are kept so that each rebuild can unregister the previous one before it
     * registers a new one; otherwise the callbacks would pile up and fire several times.
     */
    private var pagerPageCallback: ViewPager2.OnPageChangeCallback? = null
    private var tabPageCallback: ViewPager2.OnPageChangeCallback? = null
    private var tabMediator: TabLayoutMediator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = TabbedFragmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tabMediator = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        onScreenVisible()
    }

    private fun onScreenVisible() {
        val inspection: Inspection? = inspectionViewModel.getInspectionData().value
        AnalyticsTracker.trackScreenView(requireActivity(), "TabbedScreen", inspection?.inspectionType?.type, inspection?.uuid)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SAVED_TAB_POSITION, selectedTabPosition)

        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)

        // The visible tab gets the result first. Only then is the comparative photo case handled,
        // and it may switch to the notes tab.
        getCurrentTabFragment()?.onActivityResult(requestCode, resultCode, result)
        // 12: request code of the comparative photo capture
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && result != null) {
            if (result.getBooleanExtra("CAPTURE_COMPARATIVE_PHOTO_REQUESTED", false)) {
                result.getStringExtra("CURRENT_SELECTED_PHOTO_ID")?.let { photoId: String ->
                    val notesTabPosition: Int = pagerAdapter?.indexOfType(TabType.Notes) ?: -1
                    if (notesTabPosition >= 0) {
                        // Stored as pending so that a later setupTabs keeps the notes page instead
                        // of moving back to the flagged tab.
                        pendingTabIndex = notesTabPosition
                        binding.viewPager.setCurrentItem(notesTabPosition, false)
                        binding.tabLayout.getTabAt(notesTabPosition)?.select()
                    }

                    (getCurrentTabFragment() as? DamageNotesTabFragment)?.openNoteForMedia(photoId)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter and page callback must exist before any observer below can deliver tabs.
        setupPager()
        // Null on first creation, so setupTabs falls back to the tab flagged as selected.
        pendingTabIndex = savedInstanceState?.getInt(SAVED_TAB_POSITION, 0)

        viewModel.tabsLiveData.observe(viewLifecycleOwner, { tabs: List<Tab> ->
            setupTabs(tabs)
            updateTopBar()
        })
        viewModel.validationResultLiveData.observe(viewLifecycleOwner, { validation ->
            this.validationResult = validation
            updateBottomMargin()
        })
        viewModel.enabledLiveData.observe(viewLifecycleOwner, { enabled ->
            applySelectionMode(enabled)
        })
        viewModel.backButtonLabel.observe(viewLifecycleOwner, { label ->
            title = label
            updateTopBar()
        })
        viewModel.hintLiveData.observe(viewLifecycleOwner, {
            updateTopBar()
        })

        // The title view and the side buttons are nullable bindings, so they are only wired on
        // large screens and always reached through safe calls.
        if (requireContext().isLargeScreen) {
            viewModel.visibleNameLiveData.observe(viewLifecycleOwner, { name ->
                binding.titleView?.text = name
            })
            observeActivityStates()
        }

        with(inspectionViewModel) {
            getTemplateLiveData().observe(viewLifecycleOwner, Observer {
                viewModel.setTemplate(it)
            })

            getSectionData().observe(viewLifecycleOwner, Observer {
                viewModel.setSection(it)
            })

            inspectionableIdLiveData.observe(viewLifecycleOwner, Observer {
                // Drops the previous item's validation so that it is not shown for the new item
                // before the view model emits a fresh result.
                validationResult = null
                viewModel.setInspectionableId(it)
                updateBottomMargin()
            })
        }

        KeyboardVisibilityLiveData(view).observe(viewLifecycleOwner, Observer {
            selectionMode = it == KeyboardState.Open
            updateBottomMargin()
        })
    }

    /**
     * Reading has a side effect. A first call while enabled returns true and disables, so the next
     * call returns false.
     */
    override fun isEditable(): Boolean = viewModel.isEnabled().also {
        if (it) {
            viewModel.setEnabled(false)
        }
    }

    /**
     * Colours the indicator and the selected text with the current inspection colour, and
     * unselected text with dark grey. For icons, the first matching state set wins: state_selected
     * takes the colour and the empty set matches every other tab, giving black.
     */
    private fun applyTabColors() {
        val color: Int = InspectionPreferences.getCurrentColor(requireContext())
        val darkGrey: Int = ContextCompat.getColor(requireContext(), R.color.dark_grey)
        binding.tabLayout.setSelectedTabIndicatorColor(color)
        binding.tabLayout.setTabTextColors(darkGrey, color)
        val colorStateList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected),
                        intArrayOf()),
                intArrayOf(color,
                        Color.BLACK))
        binding.tabLayout.tabIconTint = colorStateList
    }

    /**
     * Chooses between three layouts. A locked inspection shows the coloured lock container and
     * uses the locked margin. An unlocked one with validation errors, while the keyboard is
     * closed, shows the banner and shadow with the tabbed margin. Otherwise the margin is 0. A
     * null inspection counts as unlocked, because null == false is false.
     */
    private fun updateBottomMargin() {
        val params: CoordinatorLayout.LayoutParams = binding.contentLayout.layoutParams as CoordinatorLayout.LayoutParams
        val inspection: Inspection? = inspectionViewModel.getInspectionData().value
        val isInspectionLocked: Boolean = inspection?.isEditable == false

        val lockView: ConstraintLayout? = binding.root.findViewById(R.id.locked_container)

        if (isInspectionLocked) {
            val color: Int = InspectionPreferences.getCurrentColor(requireContext())
            lockView?.setBackgroundColor(color)
            lockView?.show()
            binding.validationView.validation = null
            params.bottomMargin = resources.getDimension(R.dimen.locked_tabbed_content_margin).toInt()
        } else {
            lockView?.hide()
            binding.validationView.validation = if (!this.selectionMode) validationResult else null

            if (binding.validationView.hasErrors()) {
                binding.shadowView.show()
                params.bottomMargin = resources.getDimension(R.dimen.tabbed_content_margin).toInt()
            } else {
                binding.shadowView.hide()
                params.bottomMargin = 0
            }
        }

        // Reassigning the params is what makes the margin change take effect.
        binding.contentLayout.layoutParams = params
    }

    /**
     * While the view model is enabled, the pushed holder owns the title. Otherwise the title goes
     * on the base bar and the title inset is reapplied.
     */
    private fun setTopBarTitle(title: String?) {
        if (viewModel.isEnabled()) {
            binding.topBar.getTopBarHolder().title = title ?: ""
        } else {
            with(binding.topBar) {
                setTitle(title ?: "")
                applyTitleInset()
            }
        }
    }

    /**
     * Runs only inside an InspectionableActivity. The activity's loading state shows the left
     * button, which calls onFilterChanged. Its error state, or an ItemHubActivity whose intent
     * allows going next, shows the right button, which calls onDataRefresh. Each emission replaces
     * the click listener.
     */
    private fun observeActivityStates() {
        (activity as? InspectionableActivity)?.also { activity: InspectionableActivity ->
            activity.loading?.observe(viewLifecycleOwner, Observer { show ->
                if (show) {
                    binding.leftButtonIcon?.show()
                    binding.leftButtonIcon?.setOnClickListener { view ->
                        activity.onFilterChanged()
                    }
                } else {
                    binding.leftButtonIcon?.hide()
                }
            })

            activity.error?.observe(viewLifecycleOwner, Observer { show ->
                if (show || (activity is ItemHubActivity && activity.readCanGoNextFromIntent())) {
                    binding.rightButtonIcon?.show()
                    binding.rightButtonIcon?.setOnClickListener {
                        activity.onDataRefresh()
                    }
                } else {
                    binding.rightButtonIcon?.hide()
                }
            })
        }
    }

    /**
     * Entering the mode pushes the current tab's own top bar holder, and leaving it pops back with
     * goBack. The pair stays balanced only while enabledLiveData alternates.
     */
    private fun applySelectionMode(isSelectionEnabled: Boolean) {
        binding.viewPager.isEnabled = !isSelectionEnabled

        if (isSelectionEnabled) {
            val currentFragment: TabFragment? = getCurrentTabFragment()
            binding.topBar.pushHolder(currentFragment?.getTopBar())
        } else {
            binding.topBar.goBack()
        }
    }

    private fun setupTabs(tabs: List<Tab>) {
        // A fresh adapter is created on every tab list, so fragments from the previous list are
        // not reused.
        setupPager()
        pagerAdapter?.updateTabs(tabs)

        // Example: with tabs [A, B(selected), C] and nothing pending, the index is 1. With no tab
        // flagged and nothing pending, it is -1.
        val selectedTabIndex = this.pendingTabIndex ?: (tabs.indexOfFirst { tab -> tab.selected })
        applyTabColors()

        // The old mediator is detached first so that two mediators never drive the same TabLayout.
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            binding.viewPager.setCurrentItem(tab.position, true)

            // The tab's icon name is looked up as a drawable resource. getIdentifier gives 0 for
            // an unknown name, and a tab without an icon name gives -1.
            val iconId: Int = pagerAdapter?.getTab(position)?.icon?.let {
                requireContext().resources.getIdentifier(it, "drawable", requireContext().packageName)
            } ?: -1
            // a missing icon resource leaves the tab without icon
            val icon: Drawable? = try {
                ContextCompat.getDrawable(requireContext(), iconId)
            } catch (e: Exception) {
                null
            }
            tab.icon = icon
        }.also { it.attach() }

        // The previous tab callback is removed so that only one records pendingTabIndex.
        tabPageCallback?.let { binding.viewPager.unregisterOnPageChangeCallback(it) }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Remembering the page lets a re-delivered tab list keep what the user chose.
                pendingTabIndex = position

                if (selectionMode) {
                    KeyboardUtils.hideKeyboardForView(context, view)
                }
            }
        }.also { tabPageCallback = it })

        // Jumps without animation, and only when needed, so the mediator and the pager stay on the
        // same position.
        if (binding.viewPager.currentItem != selectedTabIndex) {
            binding.viewPager.setCurrentItem(selectedTabIndex, false)
            binding.tabLayout.getTabAt(selectedTabIndex)?.select()
        }
    }

    /**
     * The buttons are rebuilt from scratch on every call. The left button is a back chevron on
     * tablets or in the hub activity, otherwise a close button that opens the drawer. The
     * action-mode button appears only when the current tab can edit. Attachment and hint buttons
     * need a loaded inspection whose type is not saida, and the hint button also needs a hint.
     */
    private fun updateTopBar() {
        with(binding.topBar.getTopBarHolder()) {
            clearButtons()

            // A detached fragment has a null context, which counts as not a tablet.
            if ((context?.isTablet ?: false) || activity is InspectionHubActivity) {
                addLeftButton(ContextCompat.getDrawable(requireContext(), R.drawable.chevron_left), null, ::onBackClick)
            } else {
                addLeftButton(ContextCompat.getDrawable(requireContext(), R.drawable.close_24), null, ::onCloseClick)
            }

            if (getCurrentTabFragment()?.canEdit() == true) {
                addRightButton(ContextCompat.getDrawable(requireContext(), R.drawable.ic_action_mode), null, ::onSelectionClick)
                binding.topBar.refresh()
                binding.topBar.setRightButtonEnabled(true)
            }

            val inspection: Inspection? = inspectionViewModel.getInspectionData().value
            if (inspection != null && inspection.inspectionType != InspectionType.saida) {
                addRightButton(ContextCompat.getDrawable(requireContext(), R.drawable.attach_file), null, ::onAttachmentClick)
                viewModel.hint?.also { hint ->
                    addRightButton(ContextCompat.getDrawable(requireContext(), R.drawable.info_circle_24), null, { view -> onHintClick(hint, view) })
                }

            }

            binding.topBar.refresh()
        }
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    private fun onCloseClick(view: View) {
        openLeftDrawer?.invoke()
    }

    private fun onSelectionClick(view: View) {
        viewModel.setEnabled(true)
    }

    private fun onAttachmentClick(view: View) {
        openAttachments()
    }

    private fun onHintClick(hint: ItemHint, view: View) {
        openHint(hint.content, hint.name)
    }

    /**
     * Any previous page callback is swapped out. offscreenPageLimit 3 keeps up to three pages
     * alive on each side of the current one.
     */
    private fun setupPager() {
        pagerAdapter = TabViewPagerAdapter(this)
        binding.viewPager.apply {
            offscreenPageLimit = 3
            adapter = pagerAdapter
        }
        pagerPageCallback?.let { binding.viewPager.unregisterOnPageChangeCallback(it) }

        // Each page change saves the position, leaves selection mode, rebuilds the buttons for the
        // new tab's abilities, reapplies the colours and shows the tab title.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                selectedTabPosition = position
                viewModel.setEnabled(false)
                updateTopBar()
                applyTabColors()

                setTopBarTitle(pagerAdapter?.getTab(position)?.title ?: "")
            }
        }.also { pagerPageCallback = it })
    }

    /**
     * The tag check stops a second attachments dialog from stacking over an open one. When no
     * inspection is loaded, the id sent is -1. The flag is true only when the status equals 1.
     */
    private fun openAttachments() {
        val inspectionData: Inspection? = inspectionViewModel.getInspectionData().value
        val fragmentTag: String = "attachmentsTag"

        if (parentFragmentManager.findFragmentByTag(fragmentTag) is DisplayAttachmentFragment) {
            return
        }

        val section: Section? = inspectionViewModel.getSectionData().value
        AnalyticsTracker.logEvent(
                "attachment_open",
                bundleOf("source" to section?.name,
                        "inspection_type" to inspectionData?.inspectionType?.type))

        DisplayAttachmentFragment.newInstance(inspectionData?.id
                ?: -1, inspectionData?.status == 1
                ?: false)
                .show(parentFragmentManager, fragmentTag)
    }

    /**
     * Uses the same tag guard as the attachments dialog, and passes empty strings in place of a
     * null content or title.
     */
    private fun openHint(content: String?, title: String?) {
        val fragmentTag: String = "hintsTag"

        if (parentFragmentManager.findFragmentByTag(fragmentTag) is MessageDialog) {
            return
        }

        MessageDialog.newInstance(content ?: "", title ?: "").show(parentFragmentManager, fragmentTag)
    }

    /**
     * With no adapter the count is -1, so the lookup is skipped and null is returned. Null is also
     * returned when currentItem is past the count. For example, itemCount 3 with currentItem 3
     * gives null.
     */
    private fun getCurrentTabFragment(): TabFragment? {
        val currentFragmentCount: Int = pagerAdapter?.itemCount ?: -1
        var currentFragment: TabFragment? = null

        if (binding.viewPager.currentItem < currentFragmentCount) {
            currentFragment = pagerAdapter?.findFragmentAt(binding.viewPager.currentItem, childFragmentManager)
        }

        return currentFragment
    }

    companion object {
        /**
         * Bundle key holding selectedTabPosition, read back into pendingTabIndex in onViewCreated.
         */
        private const val SAVED_TAB_POSITION: String = "SAVED_TAB_POSITION"
    }
}
