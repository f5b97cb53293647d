/*
 * Shows inspections in two swipeable tabs (local at page 0, online at page 1) under a top bar
 * whose content is swapped by pushing and popping TopBarHolder instances for the default, search
 * and edit states. User actions and the ViewPager write into an activity-scoped
 * InspectionListViewModel. Observers registered in onViewCreated turn its mode, search text and
 * enabled flags back into top bar and FAB changes, so most UI changes go through the view model
 * rather than straight to the views. A pending-online-inspection count is kept in Preferences by
 * the companion functions, announced by broadcast, and re-read into a badge while the fragment is
 * resumed.
 */
package br.com.cylerel.vistorias.ui.inspections

import app.analytics.AnalyticsTracker
import app.analytics.EventParam
import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.BadgeHelper
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.common.NKFloatingActionButton
import br.com.cylerel.vistorias.common.topbar.TopBarButton
import br.com.cylerel.vistorias.common.topbar.TopBarHolder
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.ui.extras.BulletinsUnreadHolder
import br.com.cylerel.vistorias.ui.extras.ExtrasActivity
import br.com.cylerel.vistorias.ui.inspections.add.AddInspectionActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.core.KeyboardUtils
import core.Callback
import device.DeviceUtils
import export.ExportDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import permissions.PermissionUtils
import preferences.Preferences
import app.storage.BitmapUtils

/**
 * View references are nullable and filled in onViewCreated, so the many !! uses below assume the
 * view has been created.
 */
class InspectionListFragment : BaseFragment() {
    private var topBarView: TopBarView? = null
    private var fab: NKFloatingActionButton? = null
    private var searchTopBar: TopBarHolder? = null
    /**
     * Created lazily by setEditMode and then reused, so identity checks against
     * topBarView.topBarHolder can tell whether the edit bar is on top.
     */
    private var editModeTopBar: TopBarHolder? = null
    private var viewPager: ViewPager2? = null
    private var navigationButton: TopBarButton? = null
    private var pendingCountBadge: TextView? = null
    /**
     * Holds the second left button of the edit bar, the one with the export icon; showExportDialog
     * anchors the dialog to its root view.
     */
    private var selectAllButton: TopBarButton? = null
    private var exportDialog: ExportDialog? = null

    /**
     * Scoped to the activity, so state such as mode, selection and search text outlives this
     * fragment's view and is shared with anything else using the same activity's view model.
     */
    val viewModel: InspectionListViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_inspection_list, container, false)
    }

    /**
     * Views and the top bar are set up before the observers are attached, because each observer
     * callback touches topBarView, fab or viewPager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        topBarView = view.findViewById(R.id.top_bar)
        pendingCountBadge = view.findViewById(R.id.inspection_list_pending_count_badge)
        // The badge is filled once here and again whenever the pending-count broadcast arrives
        // while resumed.
        refreshPendingCountBadge(activity)

        fab = view.findViewById(R.id.inspection_list_fab)
        fab?.setOnClickListener { onAddInspectionClicked(it) }

        setupTopBar()
        setupViewPager(view)

        viewModel.searchText.observe(viewLifecycleOwner) { onTitleChanged(it) }
        viewModel.actionsEnabled.observe(viewLifecycleOwner) { updateFabVisibility(it) }
        // Mode is the single source for the edit bar; updateTopBarForMode pushes or pops it.
        viewModel.mode.observe(viewLifecycleOwner) { updateTopBarForMode(it) }
        viewModel.onlineActionsEnabled.observe(viewLifecycleOwner) { updateRightButtonEnabled(it) }
    }

    private fun setupViewPager(rootView: View) {
        val adapter = InspectionPagerAdapter(this)
        viewPager = rootView.findViewById(R.id.inspection_list_viewpager)
        val tabLayout = rootView.findViewById<TabLayout>(R.id.inspection_list_tabs)
        viewPager?.adapter = adapter

        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Any tab change resets mode to 0, which leaves edit mode through updateTopBarForMode,
            // and select mode is on only for the local tab.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                viewModel.setSelectMode(position == 0)
                viewModel.setMode(0)
            }
        })

        TabLayoutMediator(tabLayout, viewPager!!) { tab, position ->
            tab.text = adapter.getPageTitle(position)
            viewPager?.setCurrentItem(tab.position, true)
        }.attach()
    }

    private fun setupTopBar() {
        val topBarHolder = TopBarHolder(false)

        val context = context
        // On tablets the left button opens the hub activity's drawer; otherwise it opens the
        // extras screen and shows an alert icon while unread bulletins exist.
        if (context != null && DeviceUtils.isTablet(context)) {
            navigationButton = topBarHolder.addLeftButton(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_back_arrow), null
            ) { onBackButtonClicked(it) }
        } else {
            navigationButton = topBarHolder.addLeftButton(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_drawer_extras), null
            ) { onExtrasClicked(it) }
            // runBlocking makes the block run to completion on the calling main thread, so the
            // observer is registered before setupTopBar returns.
            runBlocking {
                // Swaps the extras icon while there are unread bulletins
                BulletinsUnreadHolder.getUnreadLive(context)?.observe(viewLifecycleOwner) {
                    navigationButton?.setStartIcon(
                        ContextCompat.getDrawable(
                            requireContext(),
                            if (it) R.drawable.ic_drawer_extras_alert else R.drawable.ic_drawer_extras
                        )
                    )
                }
            }
        }

        topBarHolder.addRightButton(ContextCompat.getDrawable(requireContext(), R.drawable.ic_search), null) { onSearchClicked(it) }
        topBarHolder.addRightButton(ContextCompat.getDrawable(requireContext(), R.drawable.ic_edit_mode), null) { onEditModeClicked(it) }

        topBarHolder.title = getString(R.string.inspection_list_title)

        topBarView?.let { topBar ->
            topBar.topBarHolder = topBarHolder
            topBar.titleView.let { titleView ->
                titleView.gravity = Gravity.START
                // The left padding comes from the grid_6 dimension, with a 6dp conversion as
                // fallback, and the right padding is twice that; for example, a 24px dimension
                // gives 24px left and 48px right.
                val defaultPadding = (titleView.resources?.getDimensionPixelSize(R.dimen.grid_6)
                    ?: BitmapUtils.dpToPx(requireContext(), 6f).toInt())
                titleView.setPadding(defaultPadding, titleView.paddingTop, defaultPadding * 2, titleView.paddingBottom)
            }
        }
    }

    private fun onBackButtonClicked(view: View) {
        val w = activity as? InspectionHubActivity
        w?.openDrawer()
    }

    /**
     * Despite its name, this writes the view model's search text into the search hint, with null
     * becoming an empty string.
     */
    private fun onTitleChanged(title: String?) {
        topBarView?.topBarHolder?.searchHint = title ?: ""
    }

    private fun onAddInspectionClicked(view: View) {
        val intent = AddInspectionActivity.createIntent(activity)
        fab?.launchActivityWithTransition(activity, intent, ADD_INSPECTION_REQUEST_CODE)
    }

    /**
     * The FAB is shown again after returning from the add screen whatever the result code, since
     * launchActivityWithTransition is started with this request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADD_INSPECTION_REQUEST_CODE) {
            fab!!.show()
        }
    }

    /**
     * The search field is cleared each time search opens, so old text is not shown again.
     */
    private fun onSearchClicked(view: View) {
        setSearchMode(true)
        topBarView?.apply {
            clearSearch()
            hideKeyboard()
        }
    }

    private fun updateFabVisibility(shouldShowFab: Boolean) {
        // The FAB needs both the view model's flag and the local tab; with no ViewPager it counts
        // as not on the local tab and is hidden.
        val shouldShowFabInCurrentTab = viewPager?.let { it.currentItem == 0 } ?: false
        if (shouldShowFab && shouldShowFabInCurrentTab) {
            fab?.show()
        } else {
            fab?.hide()
        }
    }

    /**
     * Entering pushes the edit bar only if it is not already current, so repeated mode updates do
     * not stack copies. Leaving pops only when the edit bar is on top, so a search bar underneath
     * is not removed.
     */
    fun setEditMode(editMode: Boolean) {
        if (editMode) {
            if (editModeTopBar == null) {
                editModeTopBar = createEditModeTopBar()
            }
            editModeTopBar?.let { holder ->
                if (topBarView?.topBarHolder != holder) {
                    topBarView?.pushHolder(holder)
                }
            }
        } else {
            topBarView?.let { topBar ->
                if (topBar.topBarHolder === editModeTopBar) {
                    topBar.goBack()
                }
            }
        }
    }

    /**
     * Modes 1 to 4 all show the edit bar: 1 and 2 hide the export button, 3 and 4 show it, 1 and 3
     * enable the buttons, 2 and 4 disable them. Any other value, including 0 and null, leaves edit
     * mode.
     */
    private fun updateTopBarForMode(mode: Int?) {
        when (mode) {
            1 -> {
                setEditMode(true)
                editModeTopBar?.leftButtons?.let { it[1]?.setContainerVisibility(View.GONE) }
                editModeTopBar?.setLeftButtonsEnabled(true, 0)
            }
            2 -> {
                setEditMode(true)
                editModeTopBar?.leftButtons?.let { it[1]?.setContainerVisibility(View.GONE) }
                editModeTopBar?.setLeftButtonsEnabled(false, 0)
            }
            3 -> {
                setEditMode(true)
                editModeTopBar?.leftButtons?.let { it[1]?.setContainerVisibility(View.VISIBLE) }
                editModeTopBar?.setLeftButtonsEnabled(true, 0)
                editModeTopBar?.setLeftButtonsEnabled(true, 1)
            }
            4 -> {
                setEditMode(true)
                editModeTopBar?.leftButtons?.let { it[1]?.setContainerVisibility(View.VISIBLE) }
                editModeTopBar?.setLeftButtonsEnabled(false, 0)
                editModeTopBar?.setLeftButtonsEnabled(false, 1)
            }
            else -> setEditMode(false)
        }
    }

    private fun updateRightButtonEnabled(enabled: Boolean?) {
        // A null value from the view model counts as enabled.
        topBarView!!.setRightButtonEnabled(enabled ?: true)
    }

    private fun onExtrasClicked(view: View) {
        AnalyticsTracker.logEvent("extras_open")
        val intent = Intent(context, ExtrasActivity::class.java)
        startActivity(intent)
    }

    /**
     * The toolbar enters mode 2 on the online tab and mode 4 on the local tab; either way the edit
     * bar's buttons start disabled.
     */
    private fun onEditModeClicked(view: View) {
        AnalyticsTracker.logEventWithParams(
            "inspections_enter_edit_mode",
            EventParam("source", "toolbar"),
            EventParam("mode", if (isOnlineTab()) "online" else "local")
        )
        if (isOnlineTab()) {
            viewModel.setMode(2)
        } else {
            viewModel.setMode(4)
        }
    }

    /**
     * The order of addLeftButton calls sets the indexes used by updateTopBarForMode: index 0 is
     * the select-all button and index 1 is the export button.
     */
    private fun createEditModeTopBar(): TopBarHolder {
        val topBarHolder = TopBarHolder(false)
        topBarHolder.addLeftButton(ContextCompat.getDrawable(requireContext(), R.drawable.ic_select_all), null) {
            onEditItemClicked(it)
        }
        selectAllButton = topBarHolder.addLeftButton(
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_export), null
        ) { onExportClicked(it) }
        topBarHolder.addRightButton(ContextCompat.getDrawable(requireContext(), R.drawable.ic_x_close), null) {
            onEditCancelClicked(it)
        }
        return topBarHolder
    }

    private fun onEditCancelClicked(view: View) {
        viewModel.setMode(0)
    }

    /**
     * The clicked view's id, or null, is handed to the view model, which decides what selecting
     * means.
     */
    private fun onEditItemClicked(v: View?) {
        viewModel.setViewId(v?.id)
    }

    private fun onExportClicked(v: View) {
        showExportDialog()
    }

    private fun hasOnlineInspections(): Boolean {
        // True when any of the selected inspections, after filterLocalInspections, has stored
        // data; this flag is passed to the export dialog.
        val selectedIds = viewModel.filterLocalInspections(viewModel.selectedIds)
        return selectedIds.any { it.hasStoredData() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If the storage permission result is a grant, the export dialog is opened again through
        // onStoragePermissionGranted.
        PermissionUtils.handleRequestResult(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions, grantResults) {
            onStoragePermissionGranted()
        }
    }

    private fun showExportDialog() {
        val transaction = requireActivity().run {
            supportFragmentManager.beginTransaction()
        }
        // Any dialog already under the export tag is removed in the same transaction that adds the
        // new one, so repeated taps do not leave an earlier copy attached.
        requireActivity().supportFragmentManager
            .findFragmentByTag(EXPORT_DIALOG_TAG)
            ?.let { transaction.remove(it) }
        transaction.addToBackStack(null)
        val localInspections = viewModel.selectedIds
        exportDialog = ExportDialog.newInstance(
            requireActivity(),
            localInspections,
            hasOnlineInspections(),
            selectAllButton!!.rootView,
            true
        )
        exportDialog?.show(transaction, EXPORT_DIALOG_TAG)
    }

    private fun onStoragePermissionGranted() {
        showExportDialog()
    }

    override fun onPause() {
        super.onPause()

        // The dialog is dismissed only if it is attached and this fragment is visible.
        exportDialog?.let { dialog ->
            if (dialog.isAdded && isVisible) {
                dialog.dismiss()
            }
        }

        // Unregistering here pairs with registering in onResume, so badge updates are received
        // only while the fragment is resumed.
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.unregisterReceiver(pendingCountReceiver)
    }

    override fun onResume() {
        super.onResume()

        val filter = IntentFilter().apply {
            addAction(ACTION_NOTIFY_PENDING_COUNT_CHANGED)
        }
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.registerReceiver(pendingCountReceiver, filter)
    }

    fun onInspectionOpened(inspectionUUID: String) {
        viewModel.localUuid = inspectionUUID
    }

    fun onInspectionActionRequested(inspectionUUID: String) {
        viewModel.onlineUuid = inspectionUUID
    }

    fun setFabShown(shouldShowFab: Boolean) {
        viewModel.visible = shouldShowFab
    }

    /**
     * Returns true when back was handled here: it closes search and clears its text, or resets
     * mode to 0, which pops the edit bar through the mode observer. It returns false when neither
     * bar is on top.
     */
    fun onBackPressed(): Boolean {
        if (topBarView?.topBarHolder === searchTopBar) {
            setSearchMode(false)
            viewModel.onSearchTextChanged("")
            return true
        } else if (topBarView?.topBarHolder === editModeTopBar) {
            viewModel.setMode(0)
            return true
        }
        return false
    }

    /**
     * Empties the view model's selection and turns off checkable rows.
     */
    fun clearSelection(inspection: Inspection?) {
        viewModel.selectedIds = emptyList()
        viewModel.setCheckable(false)
    }

    fun showLocalTab() {
        viewPager?.currentItem = 0
    }

    fun showOnlineTab() {
        viewPager?.currentItem = 1
    }

    /**
     * Opening pushes the lazily created search bar only if it is not already on top. Closing calls
     * goBack without checking which holder is current.
     */
    private fun setSearchMode(searchMode: Boolean) {
        if (searchMode) {
            if (searchTopBar == null) {
                searchTopBar = createSearchTopBar()
            }
            if (topBarView?.topBarHolder !== searchTopBar) {
                topBarView?.pushHolder(searchTopBar)
            }
        } else {
            topBarView?.goBack()
        }
    }

    private fun createSearchTopBar(): TopBarHolder {
        val topBarHolder = TopBarHolder(false)
        topBarHolder.addLeftButton(ContextCompat.getDrawable(requireContext(), R.drawable.ic_close), null) {
            onSearchCloseClicked(it)
        }
        topBarHolder.addRightButton(ContextCompat.getDrawable(requireContext(), R.drawable.ic_edit_mode), null) {
            onSearchEditClicked(it)
        }
        topBarHolder.setTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Every keystroke is sent to the view model as the whole current text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewModel.onSearchTextChanged(s.toString())
            }
        })
        // The keyboard is hidden whenever the search bar is left.
        topBarHolder.onLeave = Callback { onSearchHelpClicked() }
        return topBarHolder
    }

    private fun onSearchHelpClicked() {
        KeyboardUtils.hideKeyboardFromActivity(activity)
    }

    private fun onSearchCloseClicked(view: View) {
        setSearchMode(false)
        viewModel.onSearchTextChanged("")
    }

    /**
     * This always enters mode 2, whichever tab is showing, unlike the main bar's edit button.
     */
    private fun onSearchEditClicked(view: View) {
        AnalyticsTracker.logEventWithParams("inspections_enter_edit_mode", EventParam("source", "toolbar"))
        viewModel.setMode(2)
    }

    fun isOnlineTab(): Boolean {
        // Throws if called before the ViewPager is set up in onViewCreated.
        return viewPager!!.currentItem == 1
    }

    /**
     * Any broadcast with the pending-count action makes the badge re-read the stored count rather
     * than using data from the intent.
     */
    private val pendingCountReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshPendingCountBadge(activity)
        }
    }

    /**
     * Zero hides the badge; counts above 99 show "+99". For example, 150 shows "+99" and 7 shows
     * "7".
     */
    private fun showPendingCount(pendingCount: Int) {
        if (pendingCount == 0) {
            pendingCountBadge!!.visibility = View.GONE
        } else {
            pendingCountBadge!!.visibility = View.VISIBLE
            if (pendingCount > 99) {
                pendingCountBadge!!.text = "+99"
            } else {
                pendingCountBadge!!.text = pendingCount.toString()
            }
        }
    }

    private fun refreshPendingCountBadge(context: Context?) {
        // Preferences are read on the IO dispatcher, and the result is applied on Main only if the
        // fragment is still visible. A null context or a missing key gives 0, which hides the
        // badge.
        lifecycleScope.launch(Dispatchers.Main) {
            val pendingCount = withContext(Dispatchers.IO) {
                val mPreferences = Preferences(context ?: return@withContext 0)
                val text = mPreferences.getInt(PREFERENCES_KEY)
                text ?: 0
            }
            if (isVisible) {
                showPendingCount(pendingCount)
            }
        }
    }

    /**
     * Always has two pages: position 0 builds the local list, and any other position builds the
     * online list.
     */
    private class InspectionPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> LocalInspectionListFragment()
            else -> OnlineInspectionListFragment()
        }

        /**
         * Titles are used only by the TabLayoutMediator; positions outside 0 and 1 give null.
         */
        fun getPageTitle(position: Int): CharSequence? = when (position) {
            0 -> "LOCAL"
            1 -> "ONLINE"
            else -> null
        }
    }

    companion object {
        /**
         * Must match the check in onActivityResult that shows the FAB again.
         */
        private const val ADD_INSPECTION_REQUEST_CODE = 1
        private const val ACTION_NOTIFY_PENDING_COUNT_CHANGED = "BROADCAST_ACTION_NOTIFY_PENDING_COUNT_CHANGED"
        private const val PREFERENCES_KEY = "PENDING_ONLINE_INSPECTION_COUNT_KEY"
        private const val EXPORT_DIALOG_TAG = "EXPORT_DIALOG_TAG"

        /**
         * A missing stored value counts as 0, so the first call stores 1 and a stored 4 becomes 5.
         */
        fun incrementPendingCount(context: Context) {
            val pendingCount = Preferences(context).getInt(PREFERENCES_KEY)
            setPendingCount(context, if (pendingCount != null) 1 + pendingCount else 1)
        }

        // Notifies both local and global receivers
        fun notifyPendingCountChanged(context: Context) {
            val intent = Intent(ACTION_NOTIFY_PENDING_COUNT_CHANGED)
            // Only this local broadcast reaches pendingCountReceiver, because the fragment
            // registers it with LocalBroadcastManager.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            context.sendBroadcast(intent)
        }

        /**
         * The order is store, update the launcher badge, then notify, so receivers that re-read
         * Preferences see the new value.
         */
        fun setPendingCount(context: Context, pendingCount: Int) {
            Preferences(context).putInt(PREFERENCES_KEY, pendingCount)
            BadgeHelper.updateBadge(context, pendingCount)
            notifyPendingCountChanged(context)
        }
    }
}
