/*
 * Shows a popup of actions (duplicate, duplicate-to, delete, rename) for a set of inspection
 * locations and places it at window coordinates worked out from an anchor view. The factory stores
 * those coordinates and the selected ids as arguments. restoreState reads them back, or reads
 * saved state, and reloads the locations from the repository. setupButtons then wires each button.
 * Delete and duplicate run through executeInBackground, which shows a loading dialog, does the
 * work on the IO dispatcher, calls the listener on the main thread and closes both dialogs. The
 * taskInProgress flag is shared with onPause and onResume so the loading dialog can be rebuilt
 * after the screen comes back.
 */
package br.com.cylerel.vistorias.ui.inspectionable.list

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsTracker
import app.core.AppLogger
import app.inspection.rename.InspectionableRenameDialog
import app.storage.BitmapUtils
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.automation.GeneralInfoAutomationFunctions
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.ui.BaseViewModel
import br.com.cylerel.vistorias.ui.common.fragment.LoadingDialog
import br.com.cylerel.vistorias.ui.inspectionable.list.duplicate.DuplicateInspectionableDialog

import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InspectionableOptionsDialog : DialogFragment() {
    /**
     * Shared with the host activity: it supplies the template for the room automation check and
     * the inspection ids passed to the duplicate-to dialog.
     */
    val viewModel: BaseViewModel by activityViewModels()
    /**
     * Pixel offsets from the top-left corner, computed in Factory.newInstance and applied to the
     * window in onCreateView.
     */
    private var xPosition = 0
    private var yPosition = 0
    private var inspectionUUID: String = ""
    private var inspectionName: String = ""
    private var inspectionType: String = ""
    /**
     * The ids are what gets saved across recreation; inspectionables is reloaded from them in
     * restoreState.
     */
    private var inspectionableIds: LongArray? = null
    private var inspectionables: List<InspectionLocation>? = null
    private var parentInspectionableName: String? = null
    /**
     * This field is not saved in the instance state. After recreation it stays null until
     * setListener is called again, and the notify methods then skip the callback.
     */
    private var listener: InspectionablesListener? = null
    /**
     * Holds the loading dialog currently on screen. It is null when buildLoadingDialog ran while
     * the fragment was not resumed, or after onPause dismissed the dialog.
     */
    private var progressDialog: LoadingDialog? = null
    /**
     * Set for the whole span of an executeInBackground coroutine. onResume reads it to decide
     * whether to show the loading dialog again.
     */
    private var taskInProgress = false
    private var canDuplicate = false

    /**
     * Returns null unless the fragment is resumed and attached, so the loading dialog is only
     * shown while this fragment is on screen.
     */
    private fun buildLoadingDialog(): LoadingDialog? {
        return if (isResumed && activity != null) {
            LoadingDialog.Companion.showInActivity(
                requireActivity(), getString(R.string.please_wait), "", R.drawable.ic_copy
            )
        } else {
            null
        }
    }

    /**
     * Shows a loading dialog
     * Executes [backgroundAction] in a background thread
     * Runs [onFinish] on the ui thread
     * Hides the loading and dismisses the dialog
     */
    private fun executeInBackground(
        loadingTitle: String,
        loadingSubtitle: String,
        @DrawableRes loadingIcon: Int,
        backgroundAction: suspend () -> Unit,
        onFinish: () -> Unit
    ) {
        // Runs in the fragment's lifecycleScope on the main thread. The coroutine is cancelled
        // when the fragment is destroyed, so onFinish cannot run after that point.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                taskInProgress = true
                progressDialog = buildLoadingDialog()?.apply {
                    setTitle(loadingTitle)
                    setSubtitle(loadingSubtitle)
                    setIcon(loadingIcon)
                }
                // The suspend action runs on the IO dispatcher. onFinish runs back on the main
                // thread, and only if the action did not throw.
                withContext(Dispatchers.IO) {
                    backgroundAction()
                }
                onFinish()
            } catch (e: Exception) {
                // Failures are logged; the dialogs are still closed below
                AppLogger.logNonFatal(e)
            } finally {
                taskInProgress = false
                // isActive is false once the scope has been cancelled. In that case the fragment
                // is already going away and the dismiss calls are skipped.
                if (isActive) {
                    progressDialog?.dismissAllowingStateLoss()
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun restoreState(bundle: Bundle) {
        xPosition = bundle.getInt("xPosition")
        yPosition = bundle.getInt("yPosition")
        // The task's coroutine does not outlive this instance, so a saved in-progress flag is not
        // carried over.
        taskInProgress = false
        // A missing array becomes an empty one, so the repository query gets an empty list and
        // inspectionables ends up empty, not null.
        inspectionableIds = bundle.getLongArray("inspectionableIdArray") ?: LongArray(0)
        // This is called directly from onCreateView, so the lookup runs on the main thread.
        inspectionables =
            InspectionableDbRepository().getInspectionablesByIds(inspectionableIds!!.toList())
                .toMutableList()
        // Missing strings fall back to an empty string. parentInspectionableName stays nullable
        // and is only turned into an empty string where it goes into analytics bundles.
        inspectionUUID = bundle.getString("inspectionUUID").orEmpty()
        inspectionName = bundle.getString("inspectionName").orEmpty()
        inspectionType = bundle.getString("inspectionType").orEmpty()
        parentInspectionableName = bundle.getString("parentInspectionableName")
        // The key "canDuplicateTo" must match the one used in Factory.newInstance and
        // onSaveInstanceState.
        canDuplicate = bundle.getBoolean("canDuplicateTo", false)
    }

    fun setListener(onInspectionablesChangedListener: InspectionablesListener) {
        listener = onInspectionablesChangedListener
    }

    /**
     * Duplicate is always shown, and duplicate-to only when canDuplicate is set. Rename is enabled
     * only for exactly one id because startRename reads inspectionableIds[0]. A null array also
     * leaves rename disabled, since size?.equals(1) is not true.
     */
    private fun setupButtons(view: View) {
        val btnDuplicate = view.findViewById<Button>(R.id.inspectionable_options_btn_duplicate)
        btnDuplicate.visibility = View.VISIBLE
        btnDuplicate.setOnClickListener { onDuplicateClicked(it) }
        val btnDuplicateTo =
            view.findViewById<Button>(R.id.inspectionable_options_btn_duplicate_to)
        if (canDuplicate) {
            btnDuplicateTo.visibility = View.VISIBLE
            btnDuplicateTo.setOnClickListener { showDuplicateItemDialog(it) }
        } else {
            btnDuplicateTo.visibility = View.GONE
        }
        view.findViewById<Button>(R.id.inspectionable_options_btn_delete)
            .setOnClickListener { showDeleteConfirmation(it) }
        val btnRename = view.findViewById<Button>(R.id.inspectionable_options_btn_rename)
        if (inspectionableIds?.size == 1) {
            btnRename.isEnabled = true
            btnRename.setOnClickListener { startRename(it) }
        } else {
            btnRename.isEnabled = false
        }
    }

    /**
     * The message uses the plural form for the number of loaded locations. For example, a count of
     * 3 selects the "other" quantity string with 3 filled in.
     */
    private fun showDeleteConfirmation(view: View) {
        if (context == null) return
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setCancelable(true).setTitle(requireContext().getString(R.string.delete_inspectionable_title))

        val resources = requireContext().resources
        builder.setMessage(
            resources.getQuantityString(
                R.plurals.delete_inspectionable_quantity,
                inspectionables!!.size,
                inspectionables!!.size
            )
        ).setPositiveButton(requireContext().getString(R.string.delete)) { dialog, which ->
            onDeleteConfirmed(dialog, which)
        }.setNegativeButton(requireContext().getString(R.string.cancel)) { dialog, which ->
            onDeleteCancelled(dialog, which)
        }.create().show()

        // The dialog is hidden rather than dismissed so the fragment and its lifecycleScope stay
        // alive to run onDeleteConfirmed when the user confirms.
        dialog!!.hide()
    }

    /**
     * The subtitle count comes from the id array, and a null array gives 0. Each location is
     * logged by type and then deleted by id3. Types other than 1 and 2 are deleted without an
     * analytics event.
     */
    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        if (context == null) return
        executeInBackground(
            getString(R.string.deleting_inspectionable),
            resources.getQuantityString(
                R.plurals.deleting_inspectionable_quantity,
                inspectionableIds?.size ?: 0,
                inspectionableIds?.size ?: 0
            ),
            R.drawable.ic_delete,
            {
                // This runs on the IO dispatcher. If requireContext or a delete throws partway
                // through, executeInBackground logs the error and skips notifyDeleted, and the
                // later items in the list are not deleted.
                inspectionables!!.forEach { inspectionable ->
                    when (inspectionable.type) {
                        1 -> {
                            Bundle().apply {
                                putString("inspection_id", inspectionUUID)
                                putString("inspection_name", inspectionName)
                                putString(
                                    "inspectionable_name",
                                    inspectionable.name
                                )
                                putString(
                                    "inspectionable_label",
                                    inspectionable.label
                                )
                                putString(
                                    "inspectionable_type",
                                    inspectionable.typeName
                                )
                                putString("inspection_type", inspectionType)
                            }.let {
                                AnalyticsTracker.logEvent(
                                    "inspectionable_delete", it
                                )
                            }
                        }

                        // Type 2 events also carry the parent's name, with null sent as an empty
                        // string.
                        2 -> {
                            Bundle().apply {
                                putString("inspection_id", inspectionUUID)
                                putString("inspection_name", inspectionName)
                                putString(
                                    "parent_name",
                                    parentInspectionableName.orEmpty()
                                )
                                putString(
                                    "inspectionable_name",
                                    inspectionable.name
                                )
                                putString(
                                    "inspectionable_label",
                                    inspectionable.label
                                )
                                putString(
                                    "inspectionable_type",
                                    inspectionable.typeName
                                )
                                putString("inspection_type", inspectionType)
                            }.let {
                                AnalyticsTracker.logEvent(
                                    "inspectionable_delete", it
                                )
                            }
                        }
                    }

                    InspectionableDbRepository().deleteInspectionable(
                        requireContext(),
                        inspectionable.id3
                    )
                }
            }
        ) {
            // Called on the main thread, and only after every item in the loop was deleted without
            // an exception.
            notifyDeleted()
        }
    }

    /**
     * The callback is skipped when the fragment is detached or no listener is set.
     */
    private fun notifyDeleted() {
        if (context != null) {
            listener?.onInspectionablesDeleted()
        }
    }

    private fun onDeleteCancelled(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    /**
     * The analytics lookup runs in a separate IO coroutine that is not awaited, and any failure in
     * it is only logged. The rename dialog is shown and this dialog dismissed right away, whether
     * or not the event was logged.
     */
    private fun startRename(view: View) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val parentInspectionable = InspectionableDbRepository().getInspectionable(
                    inspectionableIds!![0]
                )
                if (parentInspectionable != null) {
                    Bundle().apply {
                        putString("inspection_id", inspectionUUID)
                        putString("inspection_name", inspectionName)
                        putString(
                            "inspectionable_name", parentInspectionable.name
                        )
                        putString(
                            "inspectionable_label",
                            parentInspectionable.label
                        )
                        putString(
                            "inspectionable_type",
                            parentInspectionable.typeName
                        )
                        putString("inspection_type", inspectionType)
                    }.let {
                        AnalyticsTracker.logEvent(
                            "inspectionable_rename_start", it
                        )
                    }
                }
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }
        // The rename dialog is added to the parent fragment manager, so it is not removed along
        // with this dialog.
        InspectionableRenameDialog.Companion.newInstance(inspectionableIds!![0])
            .show(parentFragmentManager, "renameDialog")
        dismiss()
    }

    /**
     * With one item, the single-mode event is logged and the duplication starts at once. With more
     * than one, a confirmation prompt shows the count, and logging waits for onDuplicateConfirmed.
     * With an empty list, the dialog is only hidden.
     */
    private fun onDuplicateClicked(view: View) {
        if (context == null) return

        // Both paths share this one lambda, so they start the same duplication.
        val confirm = { startDuplicate() }

        if (inspectionables!!.size == 1) {
            Bundle().apply {
                putString("inspection_id", inspectionUUID)
                putString("inspection_name", inspectionName)
                putString("inspectionable_type", inspectionables!![0].typeName)
                putInt("inspectionable_count", inspectionables!!.size)
                putString("inspectionable_name", inspectionables!![0].name)
                putString("inspectionable_label", inspectionables!![0].label)
                putString("inspection_type", inspectionType)
                putString("mode", "single")
                // Type 2 is treated as a room, and only rooms carry the parent name.
                val isRoom = inspectionables!![0].type == 2
                if (isRoom) {
                    putString("parent_name", parentInspectionableName.orEmpty())
                }
            }.let {
                AnalyticsTracker.logEvent("inspectionable_duplicate", it)
            }
            confirm.invoke()
        } else if (inspectionables!!.size > 1 && context != null) {
            AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setCancelable(true)
                .setTitle(requireContext().getString(R.string.duplicate_all_prompt_title))
                .setMessage(requireContext().getString(R.string.duplicate_all_prompt_message, inspectionables!!.size))
                .setPositiveButton(requireContext().getString(R.string.duplicate)) { dialog, which ->
                    onDuplicateConfirmed(confirm, dialog, which)
                }
                .setNegativeButton(requireContext().getString(R.string.duplicate_all_prompt_cancel)) { dialog, which ->
                    onDuplicateCancelled(dialog, which)
                }
                .create().show()
        }
        // The dialog is hidden in every branch, including an empty list, so the fragment stays
        // alive for the prompt's callbacks and for the background task.
        dialog!!.hide()
    }

    /**
     * createdInspectionables is a captured local. It is written on the IO dispatcher inside
     * backgroundAction and read in onFinish on the main thread once withContext has returned, so
     * the listener receives the full list.
     */
    private fun startDuplicate() {
        var createdInspectionables: List<InspectionLocation>? = null
        executeInBackground(
            getString(R.string.duplicating_inspectionable),
            resources.getQuantityString(
                R.plurals.duplicating_inspectionable_quantity,
                inspectionableIds?.size ?: 0,
                inspectionableIds?.size ?: 0
            ),
            R.drawable.ic_copy,
            {
                // A fresh list is assigned on each run. The cast is needed because the variable is
                // declared as the read-only List type.
                createdInspectionables = arrayListOf()
                inspectionables!!.forEach { inspectionable ->
                    val new = inspectionable.duplicate(requireContext())
                    (createdInspectionables as ArrayList<InspectionLocation>?)?.add(new)
                    // Only duplicates that are BuildingRoomItem get the automation check, and the
                    // check is skipped when the view model has no template.
                    if (new is BuildingRoomItem) {
                        viewModel.getTemplate()?.let { GeneralInfoAutomationFunctions.check(new, it) }
                    }
                }
            }
        ) {
            // If any duplicate throws, this call is skipped, so a partial list is never reported.
            notifyDuplicated(createdInspectionables)
        }
    }

    /**
     * A null list is reported as empty. The callback is skipped when the listener is unset or the
     * activity is gone.
     */
    private fun notifyDuplicated(createdInspectionables: List<InspectionLocation>?) {
        if (listener != null && activity != null) {
            listener!!.onInspectionablesCreated(createdInspectionables ?: listOf())
        }
    }

    /**
     * The type and the room flag come from the first item only. Names and labels are joined with
     * ";" and nulls become empty, so names "Kitchen", null and "Hall" are sent as "Kitchen;;Hall".
     */
    private fun onDuplicateConfirmed(onConfirmed: () -> Unit, dialog: DialogInterface, which: Int) {
        Bundle().apply {
            putString("inspection_id", inspectionUUID)
            putString("inspection_name", inspectionName)
            putString("inspectionable_type", inspectionables!![0].typeName)
            putInt("inspectionable_count", inspectionables!!.size)
            putString("inspectionable_name", inspectionables!!.joinToString(";", transform = ::inspectionableNameOf))
            putString("inspectionable_label", inspectionables!!.joinToString(";", transform = ::inspectionableLabelOf))
            putString("inspection_type", inspectionType)
            putString("mode", "multiple")
            val isRoom = inspectionables!![0].type == 2
            if (isRoom) {
                putString("parent_name", parentInspectionableName.orEmpty())
            }
        }.let {
            AnalyticsTracker.logEvent("inspectionable_duplicate", it)
        }
        onConfirmed()
    }

    private fun inspectionableNameOf(inspectionable: InspectionLocation) =
        inspectionable.name.orEmpty()
    private fun inspectionableLabelOf(inspectionable: InspectionLocation) =
        inspectionable.label.orEmpty()

    private fun onDuplicateCancelled(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    /**
     * A new DuplicateInspectionableDialog is shown only if none is already registered under the
     * tag. This dialog is dismissed in either case. A null id array is passed as an empty one.
     */
    private fun showDuplicateItemDialog(view: View) {
        val fragmentTag = "duplicateItemFragmentTag"
        val previousFragment = parentFragmentManager.findFragmentByTag(fragmentTag)
        if (previousFragment !is DuplicateInspectionableDialog) {
            val duplicateInspectionableDialog = DuplicateInspectionableDialog.Companion.newInstance(
                viewModel.getInspectionId(), viewModel.getInspectionableId(), inspectionableIds ?: LongArray(0)
            )
            duplicateInspectionableDialog.show(parentFragmentManager, fragmentTag)
        }
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_inspectionable_options, container)

        // On first creation the Factory arguments are read; on recreation, the saved bundle is
        // read. Both use the same keys.
        if (savedInstanceState == null) {
            requireArguments().let { restoreState(it) }
        } else {
            restoreState(savedInstanceState)
        }
        setupButtons(view)
        isCancelable = true
        dialog?.let { dialog ->
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            // Window features must be requested before any content is set on the dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setWindowAnimations(R.style.SlidePopupAnimation)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val window = dialog?.window
        // TOP or START gravity makes x and y offsets from the top-left corner, which is where the
        // Factory's coordinates are measured from.
        window?.setGravity(Gravity.TOP or Gravity.START)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.y = yPosition
        params?.x = xPosition
        dialog?.window?.attributes = params // Apply values

        return view
    }

    /**
     * The visible loading dialog is dismissed and cleared while the background task keeps running.
     * onResume builds a new one if the task is still in progress.
     */
    override fun onPause() {
        super.onPause()
        progressDialog?.takeIf(Fragment::isVisible)?.let {
            it.dismiss()
            progressDialog = null
        }
    }

    /**
     * The rebuilt loading dialog keeps buildLoadingDialog's defaults, so the title, subtitle and
     * icon set in executeInBackground are not applied again. The options dialog is hidden again
     * because it is still attached.
     */
    override fun onResume() {
        super.onResume()
        if (taskInProgress) {
            progressDialog = buildLoadingDialog()
            dialog!!.hide()
        }
    }

    /**
     * The keys written here must match the ones restoreState reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        with(outState) {
            putInt("xPosition", xPosition)
            putInt("yPosition", yPosition)
            putLongArray("inspectionableIdArray", inspectionableIds)
            putBoolean("taskInProgress", taskInProgress)
            putString("inspectionUUID", inspectionUUID)
            putString("inspectionName", inspectionName)
            putString("inspectionType", inspectionType)
            putString("parentInspectionableName", parentInspectionableName)
            putBoolean("canDuplicateTo", canDuplicate)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Both callbacks run on the main thread after the background work has finished.
     */
    interface InspectionablesListener {
        fun onInspectionablesDeleted()
        fun onInspectionablesCreated(createdInspectionables: List<InspectionLocation>)
    }

    /**
     * newInstance places the popup relative to parentView: horizontally at its centre minus a
     * margin, vertically at its top shifted by the status bar height and 24 pixels. For example,
     * an anchor at x=300 with width 48 and a margin of 16 gives 300-16+24=308. An anchor at y=500
     * with a status bar of 60 gives 500-60+24=464.
     */
    companion object Factory {
        fun newInstance(
            activity: Activity, parentView: View, inspectionableIdList: List<Long>,
            inspectionType: String, inspectionName: String, inspectionUUID: String,
            parentInspectionableName: String?, canDuplicateTo: Boolean
        ): InspectionableOptionsDialog {
            // getLocationInWindow fills index 0 with x and index 1 with y.
            val location = IntArray(2)
            parentView.getLocationInWindow(location)
            // The dimension is read in pixels, while the 24f added to y is a raw pixel amount.
            val margin = activity.resources.getDimension(R.dimen.settings_icon_margin_end)
            val xPosition =
                (location[0] - margin + parentView.width / 2).roundToInt()
            val yPosition =
                (location[1] - BitmapUtils.getStatusBarHeight(activity) + 24f).roundToInt()
            val dlg = InspectionableOptionsDialog()
            val bundle = Bundle().apply {
                putInt("xPosition", xPosition)
                putInt("yPosition", yPosition)
                putLongArray("inspectionableIdArray", inspectionableIdList.toLongArray())
                putString("inspectionType", inspectionType)
                putString("parentInspectionableName", parentInspectionableName)
                putString("inspectionUUID", inspectionUUID)
                putString("inspectionName", inspectionName)
                putBoolean("canDuplicateTo", canDuplicateTo)
            }
            dlg.arguments = bundle
            return dlg
        }
    }
}
