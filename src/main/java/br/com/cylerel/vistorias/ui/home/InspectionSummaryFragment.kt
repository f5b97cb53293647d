/*
 * Runs the inspection summary screen: a top bar, a row of badge buttons for the status action,
 * options, chat, signatures and attachments, a map child fragment and a three-page tab pager. Once
 * the view exists, it observes the shared inspection LiveData and uses switchMap to follow
 * per-inspection streams, such as transfer progress, chat channel freshness and chat State keys
 * that hide, show, enable or trigger parts of the UI. The activity-scoped
 * InspectionSummaryViewModel owns status toggling and one-shot dialog and snackbar flags, and each
 * handler clears its flag after acting on it. Alert buttons report back through onActionClicked by
 * action id string. The binding is usable only between onCreateView and onDestroyView.
 */
package br.com.cylerel.vistorias.ui.home

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.ChatStates
import br.com.cylerel.vistorias.chat.database.entity.State
import br.com.cylerel.vistorias.cloud.InspectionTransfer
import br.com.cylerel.vistorias.cloud.ProgressStatus
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.ui.common.fragment.AlertDialogFragment
import br.com.cylerel.vistorias.ui.common.fragment.InspectionChatFragment
import br.com.cylerel.vistorias.ui.common.fragment.InspectionSignaturesFragment
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.attachment.DisplayAttachmentFragment
import br.com.cylerel.vistorias.ui.inspections.OnlineInspectionHandler
import br.com.cylerel.vistorias.ui.inspections.OnlineInspectionListFragment
import br.com.cylerel.vistorias.validation.ValidationResult
import br.com.cylerel.vistorias.validation.ValidationStatus
import br.com.cylerel.vistorias.validation.Validator
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import app.analytics.AnalyticsTracker
import app.binding.TabbedHomeBinding
import app.core.AppLogger
import app.location.LocationClient
import extensions.hide
import extensions.show
import inspection.menu.InspectionOptionsHostFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements OnAlertDialogListener so the checkout and validation alerts, shown through
 * childFragmentManager, report their button ids to onActionClicked.
 */
class InspectionSummaryFragment : AnimatedTopBarFragment(), AlertDialogFragment.OnAlertDialogListener {

    companion object

    /**
     * Holds the last alert shown so onActionClicked and onPause can dismiss it; each
     * showCheckoutAlert call replaces it.
     */
    private var checkoutAlert: AlertDialogFragment? = null
    private var validationAlert: AlertDialogFragment? = null
    /**
     * Assigned from binding.topBar in onViewCreated; getTopBar throws
     * UninitializedPropertyAccessException if it is called before then.
     */
    private lateinit var mTopBarView: TopBarView
    /**
     * Set in onCreateView and cleared in onDestroyView; read it through binding.
     */
    private var _binding: TabbedHomeBinding? = null
    /**
     * Kept across view recreation, so onViewCreated looks up or adds the map only while this is
     * still null.
     */
    private var mapFragment: InspectionSummaryMapFragment? = null
    private var pagerAdapter: SummaryPagerAdapter? = null
    private var optionsFragment: InspectionOptionsHostFragment? = null

    /**
     * Scoped to the activity, so its state outlives this view. LiveData re-delivers its latest
     * value to each new observer, which is why one-shot flags are cleared after they are handled.
     */
    private val viewModel: InspectionSummaryViewModel by activityViewModels()

    /**
     * Stays black until applyThemeColors reads the preference; it is passed to both alert dialogs
     * so their colour matches the badges.
     */
    private var accentColor = Color.BLACK

    /**
     * The "sign" tag check keeps repeated taps from stacking signature dialogs. Nothing happens
     * while the inspection data is still null, and inspectionType must be non-null because of the
     * !! in the analytics bundle.
     */
    private fun openSignatures(v: View) {
        val dialog =
            parentFragmentManager.findFragmentByTag("sign") as InspectionSignaturesFragment?
        val inspection = inspectionViewModel.getInspectionData().value
        if (dialog == null && inspection != null) {
            InspectionSignaturesFragment.newInstance(inspection.uuid, requireContext())
                .show(parentFragmentManager, "sign"
                )
            AnalyticsTracker.logEvent(
                "signatures_open", bundleOf(
                    "inspection_id" to inspection.uuid,
                    "inspection_name" to inspection.building.name,
                    "inspection_type" to inspection.inspectionType!!.type
                )
            )
        }
    }

    private fun onActionButtonClick(v: View) {
        // The validation-alert finalize path calls the same toggle with true; a plain tap uses the
        // default argument.
        viewModel.toggleInspectionStatus()
    }

    private fun setupViewPager() {
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Stops the enclosing scroll view from intercepting touches while a page moves, so
                // vertical scrolling does not take over a horizontal swipe. The flag is reset on
                // each new touch-down, so it is requested again on every scroll callback.
                binding.scrollView.requestDisallowInterceptTouchEvent(true)
            }
        })

        // Kept in a field so configureTab can ask it for titles. It must be set on the pager
        // before the mediator attaches, because TabLayoutMediator.attach throws if the pager has
        // no adapter.
        pagerAdapter = SummaryPagerAdapter(this)
        binding.viewPager.adapter = pagerAdapter

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()
    }

    /**
     * The mediator calls this for each tab whenever it rebuilds the tabs from the adapter's three
     * positions.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = pagerAdapter?.titleFor(position)
        binding.viewPager.setCurrentItem(tab.position, true)
    }

    /**
     * Each switchMap drops the source for the previous inspection and subscribes to a new one
     * whenever the inspection LiveData emits. A null inspection maps to a fixed value so every
     * observer still receives something.
     */
    private fun bindInspectionObservers() {
        inspectionViewModel.getInspectionData().observe(viewLifecycleOwner, this::onInspectionLoaded)
        inspectionViewModel.getInspectionData().switchMap(this::progressLiveFor)
            .observe(viewLifecycleOwner, this::onProgressChanged)
        inspectionViewModel.getInspectionData().switchMap(this::actionStateLive)
            .observe(viewLifecycleOwner, this::onActionStateChanged)
        inspectionViewModel.getInspectionData().switchMap(this::dependenciesStateLive)
            .observe(viewLifecycleOwner, this::onDependenciesStateChanged)
        inspectionViewModel.getInspectionData().switchMap(this::refreshStateLive)
            .observe(viewLifecycleOwner, this::onRefreshStateChanged)
        inspectionViewModel.getInspectionValidationResults().observe(
            viewLifecycleOwner, this::onInspectionValidated
        )
        inspectionViewModel.getInspectionableValidationResults().observe(viewLifecycleOwner, this::onBuildingValidated)
    }

    private fun onInspectionLoaded(inspection: Inspection?) {
        onInspectionOpened(inspection)
        // -1 is passed to the view model when no inspection is loaded.
        viewModel.setInspectionId(inspection?.id ?: -1L)
    }

    private fun progressLiveFor(inspection: Inspection?): LiveData<ProgressStatus> {
        return if (inspection == null) {
            // A null inspection maps to Finished, which onProgressChanged ignores, so the action
            // button keeps the state updateActionButtons gave it.
            liveData { emit(ProgressStatus.Finished) }
        } else {
            InspectionTransfer.getProgressLive(requireContext().applicationContext, inspection)
        }
    }

    /**
     * Only Downloading changes the button, disabling it and showing the cancel-sync icon. It
     * becomes enabled again when updateActionButtons runs on the next inspection emission or when
     * the processing flag turns false.
     */
    private fun onProgressChanged(status: ProgressStatus?) {
        if (status is ProgressStatus.Downloading) {
            binding.firstBadge.isEnabled = false
            binding.firstBadge.buttonIcon = R.drawable.ic_cancel_sync
        }
    }

    private fun actionStateLive(inspection: Inspection?): LiveData<State?> {
        return if (inspection == null) {
            liveData { emit(null) }
        } else {
            // A chat-driven State stored per inspection uuid under this key decides whether the
            // action badge is visible.
            ChatStates.getStateLive(inspection.uuid, "INSPECTION_ACTION_BUTTON")
        }
    }

    private fun onActionStateChanged(state: State?) {
        // A null state or null value ends the handler early; values other than HIDE and SHOW are
        // ignored.
        val action = state?.value ?: return
        when (action) {
            State.Value.HIDE -> binding.firstBadge.hide()
            State.Value.SHOW -> binding.firstBadge.show()
            else -> {}
        }
    }

    private fun dependenciesStateLive(inspection: Inspection?): LiveData<State?> {
        return if (inspection == null) {
            liveData { emit(null) }
        } else {
            // This key lets chat enable or disable the top bar's right button for this inspection.
            ChatStates.getStateLive(inspection.uuid, "INSPECTION_DEPENDENCIES_BUTTON")
        }
    }

    private fun onDependenciesStateChanged(state: State?) {
        val action = state?.value ?: return
        when (action) {
            State.Value.DISABLE -> binding.topBar.setRightButtonEnabled(false)
            State.Value.ENABLE -> binding.topBar.setRightButtonEnabled(true)
            else -> {}
        }
    }

    private fun refreshStateLive(inspection: Inspection?): LiveData<State?> {
        return if (inspection == null) {
            liveData { emit(null) }
        } else {
            ChatStates.getStateLive(inspection.uuid, "REFRESH_ONLINE_LIST")
        }
    }

    /**
     * On EXECUTE, the online inspection list is told to refresh, then EXECUTED is saved under the
     * same key off the main thread. When the LiveData re-emits the saved value, it no longer
     * matches EXECUTE, so the refresh runs once per command.
     */
    private fun onRefreshStateChanged(state: State?) {
        state ?: return
        if (state.value == State.Value.EXECUTE) {
            OnlineInspectionListFragment.sendInspectionsChanged(requireContext())
            lifecycleScope.launch(Dispatchers.IO) {
                ChatStates.save(
                    state.key,
                    "REFRESH_ONLINE_LIST",
                    State.Value.EXECUTED
                )
            }
        }
    }

    private fun onInspectionValidated(result: ValidationResult?) {
        refreshInspectionValidationBadges(result)
    }

    private fun onBuildingValidated(result: ValidationResult?) {
        refreshBuildingValidationBadges(result)
    }

    /**
     * The "attachmentsTag" lookup stops a second attachment dialog from opening. The dialog gets
     * the inspection id and its editability, and nothing opens while the inspection is null.
     */
    private fun showAttachments() {
        val existingFragment =
            parentFragmentManager.findFragmentByTag("attachmentsTag") as DisplayAttachmentFragment?
        if (existingFragment != null) return

        val inspection = inspectionViewModel.getInspectionData().value ?: return

        DisplayAttachmentFragment.newInstance(inspection.id, inspection.isEditable)
            .show(parentFragmentManager, "attachmentsTag")

        AnalyticsTracker.logEvent(
            "attachment_open", bundleOf(
                "source" to "main",
                "inspection_id" to inspection.uuid,
                "inspection_name" to inspection.building.name,
                "inspection_type" to inspection.inspectionType!!.type
            )
        )
    }

    /**
     * Holds the fragment's monitor while running, so the chat button and the two location-dialog
     * callbacks cannot interleave inside it.
     */
    @Synchronized
    private fun openChat() {
        val inspection = inspectionViewModel.getInspectionData().value
        // Read before the checks; deviceId!! throws when a chat is about to be created and the
        // device uuid is null.
        val deviceId = NKAuthorization.getInstance(requireContext()).deviceUuid

        val existingChat = parentFragmentManager.findFragmentByTag("chatTag")
        // The chat opens only if no InspectionChatFragment is already under "chatTag", the
        // inspection is loaded and this fragment is visible.
        if (existingChat !is InspectionChatFragment && inspection != null && isVisible) {
            val chat = InspectionChatFragment.newInstance(
                inspection.uuid, deviceId!!, inspection.building.name ?: ""
            )
            try {
                // Visibility is checked again just before show. Any exception from show, such as
                // one raised after state is saved, is logged as non-fatal, and the analytics event
                // is still logged afterwards.
                if (isVisible) {
                    chat.show(parentFragmentManager, "chatTag")
                }
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
            AnalyticsTracker.logEvent(
                "chat_open", bundleOf(
                    "source" to "summary",
                    "inspection_id" to inspection.uuid,
                    "inspection_name" to inspection.building.name,
                    "inspection_type" to inspection.inspectionType!!.type
                )
            )
        }
    }

    /**
     * A single-action alert; its "ALERT_ACTION_CHECKOUT_OK" id only dismisses the alert in
     * onActionClicked.
     */
    private fun showCheckoutAlert() {
        checkoutAlert = AlertDialogFragment.newInstance(
            R.string.inspection_checkout_alert_title,
            R.string.inspection_checkout_alert_message,
            R.drawable.ic_warning_white,
            AlertDialogFragment.DialogAction(
                "ALERT_ACTION_CHECKOUT_OK",
                R.string.inspection_checkout_alert_ok
            ),
            color = accentColor
        )

        checkoutAlert?.show(childFragmentManager, "checkout_alert")
    }

    private fun showOptions() {
        // The "optionsTag" lookup stops a second options dialog from opening. The options badge
        // view is passed along with the activity and the inspection id.
        if (parentFragmentManager.findFragmentByTag("optionsTag") != null) return

        val inspectionId = inspectionViewModel.getInspectionId()
        optionsFragment = InspectionOptionsHostFragment.newInstance(
            requireActivity(), inspectionId, binding.secondBadge, false
        )
        optionsFragment?.show(parentFragmentManager, "optionsTag")
    }

    /**
     * Two actions: Edit ("DISMISS") only closes the alert, while Finalize closes it and calls
     * toggleInspectionStatus(true) in onActionClicked.
     */
    private fun showValidationAlert() {
        val actionIgnore = AlertDialogFragment.DialogAction(
            "ALERT_ACTION_VALIDATION_FINALIZE", R.string.button_finalize
        )
        val actionEdit = AlertDialogFragment.DialogAction(
            "ALERT_ACTION_VALIDATION_DISMISS", R.string.button_edit
        )
        validationAlert = AlertDialogFragment.newInstance(
            R.string.inspection_validation_alert_title,
            R.string.inspection_validation_alert_message,
            R.drawable.ic_warning_white,
            actionEdit,
            actionIgnore,
            accentColor
        )
        validationAlert?.show(childFragmentManager, "validation_alert")
    }

    /**
     * Throws NullPointerException outside the onCreateView–onDestroyView window.
     */
    private val binding
        get() = _binding!!

    private fun onAttachmentChanged(hasNewAttachment: Boolean) {
        updateAttachmentBadge(hasNewAttachment)
    }

    /**
     * The signatures badge shows only when the template config flag is exactly true; a null
     * template or null config hides it.
     */
    private fun onTemplateChanged(template: Template?) {
        binding.fourthBadge.visibility =
            if (template?.config?.inPlaceSignaturesEnabled == true) View.VISIBLE else View.GONE
    }

    private fun setTitleText(title: TextView, text: String?) {
        title.text = text
    }

    /**
     * Shows the checkout alert only for true, then asks the view model to clear the request.
     * Without the clear, a recreated view would receive the same true again and reopen the alert.
     */
    private fun onCheckoutRequested(requested: Boolean?) {
        if (requested == true) {
            showCheckoutAlert()
            viewModel.clearCheckoutDialog()
        }
    }

    /**
     * Same consume-once pattern as the checkout request, but for the validation errors alert.
     */
    private fun onValidationRequested(requested: Boolean?) {
        if (requested == true) {
            showValidationAlert()
            viewModel.clearErrorsDialog()
        }
    }

    /**
     * The snackbar is attached to the activity's content view so it still shows when this
     * fragment's own layout is covered.
     */
    private fun onSaveSuccess(success: Boolean) {
        if (success) {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                requireActivity().getString(R.string.paused_inspection_message),
                Snackbar.LENGTH_SHORT
            ).show()
            viewModel.clearDownloadSyncing()
        }
    }

    /**
     * The parameter is named finished, and the snackbar uses the finished-locally message; the
     * syncing flag is cleared after it is shown.
     */
    private fun onSendFailed(finished: Boolean) {
        if (finished) {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                requireActivity().getString(R.string.inspection_finished_local),
                Snackbar.LENGTH_SHORT
            ).show()
            viewModel.clearFinalizeSyncing()
        }
    }

    /**
     * Pushes an inspection updated by the summary view model into the shared inspection LiveData,
     * which re-runs onInspectionLoaded and every switchMap; the view model copy is then cleared.
     */
    private fun onInspectionUpdated(inspection: Inspection?) {
        if (null != inspection) {
            inspectionViewModel.setInspection(inspection)
            viewModel.clearInspection()
        }
    }

    private fun updateActionButtonEnabled(processing: Boolean?) {
        // The button is disabled only while processing is true. For example, false enables it and
        // null also enables it.
        binding.firstBadge.isEnabled = processing != true
    }

    private fun updateSummaryUi(inspection: Inspection) {
        updateActionButtons(inspection)
    }

    /**
     * The first right-hand top bar item is the dependencies button. mutate() gives this icon its
     * own drawable state so it does not change other users of ic_error. The update runs in
     * lifecycleScope on Main, so it is cancelled once the lifecycle is destroyed.
     */
    private fun refreshBuildingValidationBadges(buildingValidation: ValidationResult?) {
        val dependenciesButton = binding.topBar.getRightItem(0)

        lifecycleScope.launch(Dispatchers.Main) {
            val icon = ContextCompat.getDrawable(
                requireContext(), R.drawable.ic_error
            )?.mutate()

            // Only a non-null PASS result clears the error icon; a null result shows it.
            if (buildingValidation != null
                && buildingValidation.status == ValidationStatus.PASS
            ) {
                dependenciesButton?.setEndIcon(null)
            } else {
                dependenciesButton?.setEndIcon(icon)
            }
        }
    }

    /**
     * The first badge uses the fixed button colour and the other four use the saved accent. Tab
     * text uses the plain colour when unselected and the accent when selected.
     */
    private fun applyThemeColors() {
        accentColor = InspectionPreferences.getCurrentColor(context)
        val buttonColor = ContextCompat.getColor(requireContext(), R.color.button_color)
        val tabTextColor = ContextCompat.getColor(requireContext(), R.color.tab_text_color)
        binding.firstBadge.setButtonColor(buttonColor)
        binding.secondBadge.setButtonColor(accentColor)
        binding.thirdBadge.setButtonColor(accentColor)
        binding.fourthBadge.setButtonColor(accentColor)
        binding.fifthBadge.setButtonColor(accentColor)
        binding.tabLayout.setSelectedTabIndicatorColor(accentColor)
        binding.tabLayout.setTabTextColors(tabTextColor, accentColor)
    }

    /**
     * Same pattern as the building badge, but on the first left-hand item, and with a looser test.
     */
    private fun refreshInspectionValidationBadges(inspectionValidation: ValidationResult?) {
        val summaryButton = binding.topBar.getLeftItem(0)

        lifecycleScope.launch(Dispatchers.Main) {
            val icon = ContextCompat.getDrawable(
                requireContext(), R.drawable.ic_error
            )?.mutate()

            // Clears the icon on PASS or on an empty message list. For example, a non-PASS result
            // with no messages shows no error icon, while a null result shows one.
            if (inspectionValidation != null
                && (inspectionValidation.status == ValidationStatus.PASS
                        || inspectionValidation.messages.isEmpty())
            ) {
                summaryButton?.setEndIcon(null)
            } else {
                summaryButton?.setEndIcon(icon)
            }
        }
    }

    /**
     * The chat badge is always shown here, and its unread dot follows the chat channel state of
     * the current inspection.
     */
    private fun setupChat() {
        binding.thirdBadge.show()
        binding.thirdBadge.setOnClickListener(this::onChatClick)
        inspectionViewModel.getInspectionData().switchMap(this::chatUpdatedLive)
            .observe(viewLifecycleOwner, this::updateChatBadge)
    }

    private fun onChatClick(v: View) {
        try {
            // On Android 10 (API 29) and above, without background location permission, a
            // rationale dialog appears first. OK and cancel both dismiss it and call openChat, so
            // chat opens either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!LocationClient.isBackgroundLocationAllowed(requireContext())) {
                    val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
                    builder.setTitle("Por que pedimos sua localização em segundo plano")
                        .setMessage("Utilizamos a localização do seu dispositivo em segundo plano para saber quando você deixou o local da vistoria.")
                        .setPositiveButton("OK") { d, which -> onLocationAccepted(d, which) }
                        .setOnCancelListener { d -> onLocationDismissed(d) }
                        .create()
                        .show()
                    return
                }
            }
            openChat()
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }

    private fun onLocationAccepted(d: DialogInterface, which: Int) {
        d.dismiss()
        openChat()
    }

    private fun onLocationDismissed(d: DialogInterface) {
        d.dismiss()
        openChat()
    }

    /**
     * A null inspection emits true, which keeps the unread dot hidden.
     */
    private fun chatUpdatedLive(inspection: Inspection?): LiveData<Boolean> {
        return if (inspection == null) {
            liveData { emit(true) }
        } else {
            Chat.isChannelUpdatedLive(inspection.uuid)
        }
    }

    /**
     * true (channel up to date) hides the dot; false shows it.
     */
    private fun updateChatBadge(updated: Boolean) {
        if (updated) {
            binding.thirdBadge.hideBadge()
        } else {
            binding.thirdBadge.showBadge()
        }
    }

    /**
     * The attachment badge dot shows when there is a new attachment and hides otherwise.
     */
    private fun updateAttachmentBadge(hasNewAttachment: Boolean) {
        if (hasNewAttachment) {
            binding.fifthBadge.showBadge()
        } else {
            binding.fifthBadge.hideBadge()
        }
    }

    /**
     * Runs on every non-null inspection emission, so the buttons and colours are refreshed each
     * time. It also resets the inspectionable id to -1 and logs the open action.
     */
    private fun onInspectionOpened(inspection: Inspection?) {
        inspection ?: return

        updateSummaryUi(inspection)
        applyThemeColors()
        inspectionViewModel.setInspectionableId(-1L)

        AppLogger.logUserAction("Open inspection(" + inspection.building.name + ")/summary")
    }

    /**
     * Sets badge and top bar visibility from the inspection's editability, type, status and, for
     * non-editable ones, the online record.
     */
    private fun updateActionButtons(inspection: Inspection) {
        // The action badge is shown first; later branches may hide it again.
        binding.firstBadge.show()
        if (inspection.isEditable) {
            binding.topBar.setRightButtonEnabled(true)
            binding.topBar.setLeftButtonEnabled(true)
            binding.fifthBadge.show()
            binding.secondBadge.show()

            // Even when editable, a saida inspection hides the action and attachment badges.
            // Status 0 gets the local icon and status 1 the online icon. Any other status keeps
            // the current icon and enabled state.
            if (inspection.inspectionType == InspectionType.saida) {
                binding.firstBadge.hide()
                binding.fifthBadge.hide()
            } else if (inspection.status == 0) {
                binding.firstBadge.isEnabled = true
                binding.firstBadge.buttonIcon = R.drawable.ic_local
            } else if (inspection.status == 1) {
                binding.firstBadge.isEnabled = true
                binding.firstBadge.buttonIcon = R.drawable.ic_online
            }
            return
        }

        // Not editable: the right button is disabled, and the left (details) button is enabled
        // only when the inspection's deviceUuid equals this device's uuid.
        val deviceId = NKAuthorization.getInstance(requireContext()).deviceUuid
        binding.topBar.setRightButtonEnabled(false)
        binding.topBar.setLeftButtonEnabled(inspection.deviceUuid == deviceId)
        binding.fifthBadge.hide()
        binding.secondBadge.hide()

        // A null or empty inspection deviceUuid falls back to this device's uuid when looking up
        // the online copy.
        var owner = if (inspection.deviceUuid.isNullOrEmpty()) deviceId else inspection.deviceUuid
        val remoteInspection = OnlineInspectionHandler.findInspection(owner!!, inspection.uuid)

        // No online copy hides the action badge. A download in progress disables it with the
        // cancel-sync icon. An online copy that canEdit rejects hides it. Otherwise it is enabled
        // with the cloud icon.
        if (remoteInspection != null) {
            if (remoteInspection.isDownloading) {
                binding.firstBadge.isEnabled = false
                binding.firstBadge.buttonIcon = R.drawable.ic_cancel_sync
            } else if (!remoteInspection.canEdit(requireContext())) {
                binding.firstBadge.hide()
            } else {
                binding.firstBadge.isEnabled = true
                binding.firstBadge.buttonIcon = R.drawable.ic_cloud
            }
        } else {
            binding.firstBadge.hide()
        }
    }

    /**
     * setupChat runs here so its observer is registered during onViewCreated, while
     * viewLifecycleOwner is available.
     */
    private fun setupButtons() {
        binding.topBar.setRightButtonOnClickListener(this::onRightButtonClick)
        binding.topBar.setLeftButtonOnClickListener(this::onLeftButtonClick)
        binding.secondBadge.setOnClickListener(this::onOptionsClick)
        binding.fifthBadge.setOnClickListener(this::onAttachmentClick)
        binding.fourthBadge.setOnClickListener(this::openSignatures)
        setupChat()
        binding.firstBadge.setOnClickListener(this::onActionButtonClick)
    }

    /**
     * The hosting activity must be InspectionHubActivity; any other host makes this cast throw.
     */
    private fun onRightButtonClick(v: View) {
        (requireActivity() as InspectionHubActivity).showHomeFragment()
    }

    private fun onLeftButtonClick(v: View) {
        (requireActivity() as InspectionHubActivity).showInspectionDetails()
    }

    private fun onOptionsClick(v: View) {
        showOptions()
    }

    private fun onAttachmentClick(v: View) {
        // Marks attachments as seen before opening, which hides the attachment badge dot through
        // the new-attachment observer.
        inspectionViewModel.getNewAttachmentData().value = false
        showAttachments()
    }


    /**
     * Runs after super.unlockTopBar(), so a non-editable inspection always ends with the right button
     * disabled.
     */
    override fun unlockTopBar() {
        super.unlockTopBar()
        val inspection = inspectionViewModel.getInspectionData().value
        if (inspection != null && !inspection.isEditable) {
            binding.topBar.setRightButtonEnabled(false)
        }
    }

    override fun getTopBar(): TopBarView = mTopBarView

    override fun onActionClicked(actionId: String) {
        when (actionId) {
            "ALERT_ACTION_CHECKOUT_OK" -> checkoutAlert?.dismiss()
            "ALERT_ACTION_VALIDATION_DISMISS" -> validationAlert?.dismiss()
            "ALERT_ACTION_VALIDATION_FINALIZE" -> {
                validationAlert?.dismiss()
                viewModel.toggleInspectionStatus(true)

                val inspection = inspectionViewModel.getInspectionData().value ?: return

                AnalyticsTracker.logEvent(
                    "errors_found_dialog_ignore", bundleOf(
                        "inspection_id" to inspection.uuid,
                        "inspection_name" to inspection.building.name,
                        "inspection_type" to inspection.inspectionType!!.type
                    )
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = TabbedHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the destroyed view hierarchy from being kept alive while
        // the fragment instance lives on.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onPause() {
        // The alerts are dismissed before super.onPause(). The options dialog is dismissed only
        // while it is added and this fragment is visible.
        validationAlert?.dismiss()
        checkoutAlert?.dismiss()
        if (optionsFragment?.isAdded == true && isVisible) optionsFragment?.dismiss()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val inspection = inspectionViewModel.getInspectionData().value

        AnalyticsTracker.trackScreenView(
            requireActivity(), "InspectionSummary", inspection?.inspectionType?.type, inspection?.uuid
        )

        // Validation runs on each resume, but only for an editable inspection whose template is
        // already loaded.
        if (inspection != null) {
            AppLogger.logUserAction("Open inspection(" + inspection.building.name + ")/summary")
            if (inspection.isEditable && inspectionViewModel.getTemplate() != null) {
                Validator.validate(inspection, false, inspectionViewModel.getTemplate()!!)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The pager, buttons and theme colours are set up before any observer is registered, so
        // the first inspection emission finds the views ready.
        setupViewPager()
        setupButtons()
        applyThemeColors()

        mTopBarView = binding.topBar
        inspectionViewModel.getNewAttachmentData().observe(viewLifecycleOwner) { has ->
            onAttachmentChanged(has)
        }
        bindInspectionObservers()

        inspectionViewModel.getTemplateLiveData().observe(viewLifecycleOwner, this::onTemplateChanged)

        try {
            // After recreation, childFragmentManager has already restored the map, so the existing
            // fragment is reused instead of a second one being added. as? yields null if another
            // fragment type sits in that container. Scroll wiring happens only on a fresh add, and
            // any exception is logged as non-fatal.
            if (mapFragment == null) {
                val existing = childFragmentManager.findFragmentById(R.id.map_fragment)

                if (existing != null) {
                    mapFragment = existing as? InspectionSummaryMapFragment
                } else {
                    mapFragment = InspectionSummaryMapFragment.newInstance()
                    childFragmentManager.beginTransaction()
                        .add(R.id.map_fragment, mapFragment!!)
                        .commit()

                    mapFragment!!.setParentScrollable(binding.scrollView)
                }
            }
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }

        // Each of these view-model streams is observed with viewLifecycleOwner, so the handlers
        // stop when the view is destroyed and re-register on the next onViewCreated.
        viewModel.checkoutDialogShownLiveData.observe(viewLifecycleOwner) { this.onCheckoutRequested(it) }
        viewModel.errorsDialogShownLiveData.observe(viewLifecycleOwner) { this.onValidationRequested(it) }
        viewModel.showInspectionDownloadSyncingLiveData.observe(viewLifecycleOwner) { this.onSaveSuccess(it) }
        viewModel.showFinalizeSyncingLiveData.observe(viewLifecycleOwner) { this.onSendFailed(it) }
        viewModel.inspection.observe(viewLifecycleOwner) { this.onInspectionUpdated(it) }
        viewModel.processingLiveData.observe(viewLifecycleOwner) { this.updateActionButtonEnabled(it) }

        // The title view is absent in some layout variants
        val title = binding.title
        // The summary text is observed only when this layout variant has a title view.
        if (title != null) {
            viewModel.summaryTextLiveData.observe(viewLifecycleOwner) { text ->
                setTitleText(title, text)
            }
        }
    }


    /**
     * Gives the tabs three pages, positions 0 to 2, each an InspectionDataFragment built from its
     * position, with the tab title taken from the same position.
     */
    private inner class SummaryPagerAdapter(fragment: Fragment) :
        FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): InspectionDataFragment =
            InspectionDataFragment.newInstance(position)

        fun titleFor(position: Int): CharSequence =
            InspectionDataFragment.getTitleForPosition(position)
    }

}
