/*
 * Base class for the pages of an options sheet tied to one inspection. On first creation it
 * restores the inspection id and parent height from the arguments, and afterwards from saved
 * state. It loads the inspection lazily. It forwards navigation requests to a parent fragment that
 * must implement OptionsNavigator when attached.
 */
package br.com.cylerel.vistorias.ui.home.options

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.InspectionRepository

abstract class OptionsFragment : Fragment() {

    var inspectionId = 0L
        private set
    private var parentHeightInPx = 0

    /**
     * Loaded on first access with inspectionId, so it is read only after onCreate; the non-null
     * assertion throws when no inspection has that id.
     */
    val inspection: Inspection by lazy { InspectionRepository().findById(inspectionId)!! }

    private var navigator: OptionsNavigator? = null

    /**
     * Zero means the height is unknown and is reported as null.
     */
    fun getParentHeightPx(): Int? = parentHeightInPx.let { if (it > 0) it else null }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read only on first creation; after recreation the bundle written by
        // onSaveInstanceState is used instead.
        if (savedInstanceState == null) restoreState(arguments) else restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("INSPECTION_ID_KEY", inspectionId)
        outState.putInt("PARENT_HEIGHT_IN_PX_KEY", parentHeightInPx)
        super.onSaveInstanceState(outState)
    }

    override fun onDetach() {
        super.onDetach(); navigator = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws when the parent fragment is not a navigator; onDetach clears it again, so later
        // navigation calls do nothing.
        navigator = parentFragment as? OptionsNavigator ?: throw RuntimeException("$context must implement OptionsNavigator")
    }

    fun navigateTo(fragment: OptionsFragment) {
        navigator?.navigateTo(fragment)
    }

    fun goBack() {
        navigator?.goBack()
    }

    fun dismiss() {
        navigator?.dismiss()
    }

    private fun restoreState(bundle: Bundle?) {
        bundle?.also {
            inspectionId = it.getLong("INSPECTION_ID_KEY", 0L)
            parentHeightInPx = it.getInt("PARENT_HEIGHT_IN_PX_KEY", 0)
        }
    }

    companion object {
        fun createArgs(inspectionId: Long): Bundle {
            val bundle = Bundle()
            bundle.putLong("INSPECTION_ID_KEY", inspectionId)
            return bundle
        }
    }
}
