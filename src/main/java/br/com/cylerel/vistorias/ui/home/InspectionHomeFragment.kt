/*
 * Hosts the inspection home screen with two child fragments, a TabbedFragment in
 * container_fragment and an InspectionableListFragment in container_list. Each child is added only
 * when no fragment with its tag exists yet, so children restored by the child fragment manager are
 * reused. onViewCreated observes the inspection data before the children are set up, and each
 * emitted inspection goes through closeInspection, which either starts validation or leaves the
 * screen. List clicks open RoomHubActivity for items that belong to the current building, while
 * back handling and activity results are passed to the children.
 */
package br.com.cylerel.vistorias.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.ui.common.fragment.EditableFragment
import br.com.cylerel.vistorias.ui.inspectionable.RoomHubActivity
import br.com.cylerel.vistorias.ui.inspectionable.list.InspectionableListFragment
import br.com.cylerel.vistorias.ui.inspectionable.list.ListMode
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabbedFragment
import app.core.AppLogger

class InspectionHomeFragment : EditableFragment() {

    /**
     * Assigned in setupChildFragments to the child found by tag or to a new one; isEditable uses
     * `!!` on it, so it must be set first.
     */
    private var listFragment: InspectionableListFragment? = null

    private fun getTabbedFragment(): TabbedFragment? {
        return childFragmentManager.findFragmentById(R.id.container_fragment) as TabbedFragment?
    }

    // Local inspections that are not previews are validated; otherwise the screen is closed.
    private fun closeInspection(inspection: Inspection?) {
        // A null inspection is ignored. Local, non-preview inspections are validated through the
        // view model instead of closing the screen.
        if (inspection != null) {
            if (inspection.isCloudStatusEditable() && inspection.cloudStatus != Inspection.CloudStatus.PREVIEW) {
                inspectionViewModel.dispatchValidation()
                inspectionViewModel.setInspectionableAsBuildingAsync()
            } else {
                // An exception from onBackPressed is logged as non-fatal rather than propagated.
                try {
                    requireActivity().onBackPressed()
                } catch (e: Exception) {
                    AppLogger.logNonFatal(e)
                }
            }
        }
    }

    private fun setupChildFragments() {
        // The lookup by tag keeps a restored TabbedFragment instead of replacing it; all four
        // transitions use the same pop_enter_anim.
        if ((childFragmentManager.findFragmentByTag(getString(R.string.fragment_tabbed_tag)) as TabbedFragment?) == null) {
            val fragment = TabbedFragment()
            childFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_enter_anim, R.anim.pop_enter_anim, R.anim.pop_enter_anim)
                    .replace(R.id.container_fragment, fragment, getString(R.string.fragment_tabbed_tag))
                    .commit()
        }

        listFragment = childFragmentManager.findFragmentByTag(getString(R.string.fragment_inspectionable_list_tag)) as InspectionableListFragment?
        if (listFragment == null) {
            listFragment = InspectionableListFragment.newInstance(ListMode.CHILHDREN)
            childFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_enter_anim, R.anim.pop_enter_anim, R.anim.pop_enter_anim)
                    .replace(R.id.container_list, listFragment!!, getString(R.string.fragment_inspectionable_list_tag))
                    .commit()
        }

        // The listener is attached on both paths, so a list fragment found by tag also gets one.
        listFragment!!.setItemClickListener(object : InspectionableListFragment.OnInspectionableClickListener {
            override fun onInspectionableClick(inspectionable: InspectionLocation?, position: Int) {
                val inspection = inspectionViewModel.getInspectionData().value
                val inspectionId = inspection?.building?.id3

                // Items whose parentId differs from the building's id3 are ignored.
                if (inspectionable != null && inspectionId == inspectionable.parentId) {
                    RoomHubActivity.launch(requireActivity(), inspection!!.id, inspectionable.id3, position)
                }
            }
        })
    }

    /**
     * The list fragment's handleBackPress runs first and short-circuits; the tabbed child is asked
     * only when it returns false, and a missing tabbed child counts as false.
     */
    override fun isEditable(): Boolean = listFragment!!.handleBackPress() || getTabbedFragment()?.isEditable() == true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the tabbed child; the `!!` throws if it is absent.
        getTabbedFragment()!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Entering uses EditableFragment's handling of nextAnim, while exiting always slides out to
     * the bottom whatever nextAnim is.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (enter) {
            super.onCreateAnimation(transit, true, nextAnim)
        } else {
            AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_container, container, false).apply {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before setupChildFragments.
        inspectionViewModel.getInspectionData().observe(viewLifecycleOwner) { inspection -> closeInspection(inspection) }
        setupChildFragments()
    }
}
