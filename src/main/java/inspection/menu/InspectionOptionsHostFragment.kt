/*
 * Dialog host that positions itself from a parent view and swaps option pages inside it, starting
 * with InspectionOptionsFragment. It carries the inspection id in its arguments and passes it to
 * that first page; child pages reach navigateTo and goBack through OptionsNavigator.
 */
package inspection.menu

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import br.com.cylerel.vistorias.ui.common.fragment.PositionedDialog

class InspectionOptionsHostFragment : PositionedDialog(), OptionsNavigator {

    private var inspectionId: Long = 0L

    /**
     * A null bundle leaves the id unchanged; a bundle without the key gives 0.
     */
    private fun restorePosition(bundle: Bundle?) {
        bundle?.let {
            inspectionId = it.getLong("INSPECTION_ID_KEY", 0L)
        }
    }

    override fun navigateTo(fragment: Fragment) { setContent(fragment) }

    override fun goBack() { childFragmentManager.popBackStack() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments supply the id on first creation; after recreation the saved state is read
        // instead.
        if (savedInstanceState == null) {
            restorePosition(arguments)
        } else {
            restorePosition(savedInstanceState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContent(InspectionOptionsFragment.newInstance(inspectionId), false)
    }

    companion object Factory {
        fun newInstance(activity: Activity,
                        inspectionId: Long,
                        parentView: View,
                        isFromLeftToRight: Boolean) : InspectionOptionsHostFragment {
            return InspectionOptionsHostFragment().apply {
                // The position bundle from calculatePosition becomes the arguments, with the
                // inspection id added beside it.
                arguments = calculatePosition(activity, parentView, isFromLeftToRight).apply {
                    putLong("INSPECTION_ID_KEY", inspectionId)
                }
            }
        }
    }
}
