/*
 * Shows a small option popup anchored just below a list item and loads the selected Inspection
 * records so it can offer actions on them. newInstance works out the popup's window position from
 * the anchor view and puts it, with the inspection ids, into the fragment arguments. onCreateView
 * reads those arguments, or the saved state written by onSaveInstanceState, through restoreState,
 * wires the buttons and places the window. executeInBackground runs ExecutionCallbacks in order
 * behind an optional LoadingDialog and closes everything when done. onResume shows the loading
 * popup again if that work is still running.
 */
package br.com.cylerel.vistorias.ui.inspections

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.core.AppLogger
import app.storage.BitmapUtils
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.common.fragment.LoadingDialog
import br.com.cylerel.vistorias.util.InspectionTransformer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Dialog que mostra opções a serem executadas em um item da lista de vistorias
 */
class InspectionOptionsDialog : DialogFragment() {

    companion object {
        /**
         * Same as the full overload, with showDuplicateButton passed as true.
         */
        fun newInstance(
            activity: Activity,
            parentView: View,
            inspectionIdList: List<Long>?
        ) : InspectionOptionsDialog {
            return newInstance(
                activity,
                parentView,
                true,
                inspectionIdList
            )
        }

        fun newInstance(
            activity: Activity,
            parentView: View,
            showDuplicateButton: Boolean,
            inspectionIdList: List<Long>?
        ): InspectionOptionsDialog {
            // The popup is centred on the anchor, shifted 40dp left, and sits under its bottom
            // edge. Example: anchor at window x=100 and width 60 gives xPosition 130; if dpToPx
            // returns 80, x becomes 50.
            val xy = IntArray(2)
            parentView.getLocationInWindow(xy)
            val xPosition: Int = xy[0] + parentView.width / 2
            val x = (xPosition - BitmapUtils.dpToPx(activity.baseContext, 40f)).roundToInt()
            // The anchor's window top minus the status bar height, plus the anchor height.
            // Example: top 300, status bar 24 and height 48 give y=324.
            val y = (xy[1] - BitmapUtils.getStatusBarHeight(activity) + parentView.height.toFloat()).roundToInt()
            val fragment = InspectionOptionsDialog()
            val args = Bundle()
            args.putInt("xPosition", x)
            args.putInt("yPosition", y)
            args.putBoolean("showDuplicateButton", showDuplicateButton)
            args.putLongArray("inspectionIdArray", inspectionIdList?.toLongArray())
            fragment.arguments = args
            return fragment
        }
    }

    private var xPosition = 0
    private var yPosition = 0
    private var inspectionIdArray: LongArray? = null
    /**
     * Set as soon as loading is requested and saved with the instance state, so the popup can be
     * restored after pause or recreation.
     */
    private var showingDialog = false
    /**
     * Depends on how many records actually loaded, not on how many ids were passed.
     */
    private var singleInspection = false
    private var inspections: MutableList<Inspection> = mutableListOf()
    private var loadingDialog: LoadingDialog? = null

    private var listener: InspectionOptionsListener? = null
    /**
     * Runs in the activity's lifecycleScope, not the fragment's, so it is cancelled by hand in
     * onDestroy.
     */
    private var executionJob: Deferred<Unit>? = null

    /**
     * The flag is set even when the fragment is not resumed and null is returned; onResume can
     * then show the popup later.
     */
    private fun showLoadingDialog(): LoadingDialog? {
        showingDialog = true
        return if (isResumed) {
            LoadingDialog.showInActivity(
                requireActivity(),
                getString(br.com.cylerel.vistorias.R.string.text_loading),
                "",
                br.com.cylerel.vistorias.R.drawable.ic_file_download_24dp
            )
        } else {
            null
        }
    }

    /**
     * The arguments and the saved state use the same keys, so both pass through here. The
     * arguments have no showingDialog key, so that value defaults to false there.
     */
    private fun restoreState(args: Bundle?) {
        xPosition = args!!.getInt("xPosition")
        yPosition = args.getInt("yPosition")
        inspections = mutableListOf()
        inspectionIdArray = args.getLongArray("inspectionIdArray")
        for (id in inspectionIdArray!!) {
            // Ids with no stored record are skipped, so inspections can be shorter than
            // inspectionIdArray.
            InspectionDbRepository().getInspection(id)?.let { inspections.add(it) }
        }
        singleInspection = inspections.size == 1
        showingDialog = args.getBoolean("showingDialog", false)
    }

    private fun setupButtons(view: View) {
        // Desabilita o uso de transições a partir de vistorias
        view.findViewById<View>(R.id.dialog_option_view_transitions_by_inspection).visibility =
            View.GONE
        val mergeOperationButton =
            view.findViewById<Button>(R.id.dialog_option_view_area_merge_mode)
        // Only a single inspection gets a click handler on the merge button. With several, the
        // analysis view is hidden.
        if (singleInspection) {
            mergeOperationButton.setOnClickListener { onTransformClick(it) }
        } else {
            view.findViewById<View>(R.id.dialog_option_view_analysis).visibility = View.GONE
        }
        view.findViewById<Button>(R.id.dialog_option_cancel)
            .setOnClickListener { onCancelClick(it) }
    }

    /**
     * Does nothing unless the host activity implements InspectionTransformer.Listener and a
     * template exists for the saida type. Only the first matching template is used.
     */
    private fun onTransformClick(v: View?) {
        if (activity is InspectionTransformer.Listener) {
            val inspection = inspections[0]
            val template = Templates.getByInspectionType(
                InspectionType.saida.toString()
            ).firstOrNull()
            if (template != null) {
                InspectionTransformer.createWithoutMerge(requireActivity(), inspection, template,
                        object: InspectionTransformer.Listener {
                            override fun onInspectionReady(inspection: Inspection) {
                                val callback = activity as InspectionTransformer.Listener?
                                callback!!.onInspectionReady(inspection)
                                // hide() only makes the window invisible; the fragment stays
                                // added.
                                dialog!!.hide()
                            }

                            override fun onCancelled() {
                                val callback = activity as InspectionTransformer.Listener?
                                callback!!.onCancelled()
                            }
                        })
            }
        }
    }

    /**
     * setInspectionOptionsListener must be called before this runs, because the listener is
     * dereferenced with !!.
     */
    private fun onCancelClick(v: View?) {
        listener!!.onCancel(this)
        dialog!!.hide()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog!!
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view =
            inflater.inflate(br.com.cylerel.vistorias.R.layout.dialog_inspection_options,
                container)
        // Saved state takes priority, so showingDialog survives recreation.
        if (savedInstanceState == null) {
            restoreState(arguments)
        } else {
            restoreState(savedInstanceState)
        }
        setupButtons(view)
        isCancelable = true
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window!!
        window.apply {
            setWindowAnimations(R.style.DialogAnimationHorizontalLeft)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // With TOP|LEFT gravity, the x and y attributes act as offsets from the window's
            // top-left corner, so the stored positions apply as they are.
            setGravity(Gravity.TOP or Gravity.LEFT)

            val windowAttributes = attributes
            windowAttributes.y = yPosition
            windowAttributes.x = xPosition
            attributes = windowAttributes
        }

        return view
    }

    override fun onDestroy() {
        // Cancelling makes the coroutine rethrow at its next suspension point, so it never reaches
        // its closing steps.
        executionJob?.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // showingDialog is left set, so onResume can show the popup again if the job is still
        // active.
        loadingDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Reexibe o carregamento enquanto a execução ainda estiver ativa
        if (showingDialog) {
            // If the job ended while the fragment was paused, the flag is cleared instead.
            val job = executionJob
            if (job != null && job.isActive) {
                loadingDialog = showLoadingDialog()
                dialog!!.hide()
                return
            }
        }
        showingDialog = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("xPosition", xPosition)
        outState.putInt("yPosition", yPosition)
        outState.putLongArray("inspectionIdArray", inspectionIdArray)
        outState.putBoolean("showingDialog", showingDialog)
        super.onSaveInstanceState(outState)
    }

    /**
     * The title and subtitle must be non-null whenever the fragment is resumed, since both use !!
     * once the popup exists. onPrepare and onFinish run on Main, while onExecute runs on IO.
     */
    fun executeInBackground(loadingTitle: String?, loadingSubtitle: String?, loadingIcon: Int, methods: ExecutionCallbacks) {
        executionJob =  requireActivity().lifecycleScope.async(Dispatchers.Main) {
            loadingDialog = showLoadingDialog()
            loadingDialog?.let {
                it.setTitle(loadingTitle!!)
                it.setSubtitle(loadingSubtitle!!)
                it.setIcon(loadingIcon)
            }

            methods.onPrepare()
            try {
                withContext(Dispatchers.IO) {
                    methods.onExecute()
                }
                // Runs only if onExecute finished without throwing.
                methods.onFinish()
            } catch (e: CancellationException) {
                // Rethrown so that cancellation ends the coroutine instead of being logged as a
                // failure.
                throw e
            } catch (e: Exception) {
                // A failed step is logged, as InspectionableOptionsDialog does; the dialogs are
                // still closed below
                AppLogger.logNonFatal(e)
            }

            showingDialog = false
            loadingDialog?.dismiss()
            // Allowing state loss lets this run even after the instance state has been saved.
            dismissAllowingStateLoss()
        }
    }

    fun setInspectionOptionsListener(inspectionOptionsListener: InspectionOptionsListener?) {
        listener = inspectionOptionsListener
    }

    interface InspectionOptionsListener {
        fun onCancel(dialog: InspectionOptionsDialog)
    }

    /**
     * Called in the order onPrepare, then onExecute, then onFinish. onFinish is skipped if an
     * earlier step throws.
     */
    interface ExecutionCallbacks {
        fun onPrepare()
        fun onExecute()
        fun onFinish()
    }
}
