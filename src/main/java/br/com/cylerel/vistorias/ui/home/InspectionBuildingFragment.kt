/*
 * Shows an inspection screen made of two child fragments, a tabbed fragment and an inspectionable
 * list, and reacts to the inspection held by the shared view model. When the view is created, it
 * starts observing the inspection first and then sets up the children. An inspection that is
 * unavailable or in PREVIEW cloud status closes the screen through the activity's back handling;
 * any other inspection is reported to the view model as loaded. Back presses go to the list first
 * and then to the tabbed fragment, and activity results go to the tabbed fragment. listFragment is
 * only set in setupChildFragments, so onBackPressed relies on the view having been created.
 */
package br.com.cylerel.vistorias.ui.home

import app.core.AppLogger
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.Inspectionable
import br.com.cylerel.vistorias.ui.common.fragment.BaseInspectionFragment
import br.com.cylerel.vistorias.ui.inspectionable.RoomHubActivity
import br.com.cylerel.vistorias.ui.inspectionable.list.InspectionableListFragment
import br.com.cylerel.vistorias.ui.inspectionable.list.ListMode
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabbedFragment

class InspectionBuildingFragment : BaseInspectionFragment() {

    /**
     * A null inspection is ignored. For example, an available inspection whose cloud status is
     * PREVIEW still takes the back path.
     */
    private fun handleInspection(inspection: Inspection?) {
        inspection?.let {
            if (it.isAvailable() && it.getCloudStatus() != Inspection.CloudStatus.PREVIEW) {
                sharedViewModel().onInspectionLoaded()
            } else {
                try {
                    requireActivity().onBackPressed()
                } catch (e: Exception) {
                    // A failing back call is logged as non-fatal, so the observer does not crash.
                    AppLogger.logNonFatal(e)
                }
            }
        }
    }

    /**
     * Cached reference to the list child; it is null until setupChildFragments runs.
     */
    private var listFragment: InspectionableListFragment? = null
    private fun getTabbedFragment(): TabbedFragment?{
        // Looks up the fragment by its container id, while setupChildFragments looks it up by tag.
        // It gives null when that container holds no fragment.
        return childFragmentManager.findFragmentById(R.id.tabbed_fragment) as TabbedFragment?
    }


    private fun setupChildFragments() {
        // tabs
        var tabbedFragment = childFragmentManager.findFragmentByTag(getString(R.string.tag_tabbed_fragment)) as TabbedFragment?
        if(tabbedFragment == null){
            // A new instance is built only when the tag lookup finds nothing, so an existing child
            // is reused instead of a second one being made.
            tabbedFragment = TabbedFragment()
            childFragmentManager
                .o()
                .setCustomAnimations(
                    R.anim.fragment_slide_above_to_visible,
                    R.anim.fragment_slide_above_to_visible,
                    R.anim.fragment_slide_above_to_visible,
                    R.anim.fragment_slide_above_to_visible
                )
                .t(R.id.tabbed_fragment, tabbedFragment, getString(R.string.tag_tabbed_fragment))
                .j()
        }

        // children list
        listFragment = childFragmentManager.findFragmentByTag(getString(R.string.tag_inspectionable_list)) as InspectionableListFragment?
        if(listFragment == null) {
            // Built the same way as the tabs: only when no list with this tag exists.
            listFragment = InspectionableListFragment.FACTORY.newInstance(ListMode.CHILHDREN)
            childFragmentManager
                .o()
                .setCustomAnimations(
                    R.anim.fragment_slide_above_to_visible,
                    R.anim.fragment_slide_above_to_visible,
                    R.anim.fragment_slide_above_to_visible,
                    R.anim.fragment_slide_above_to_visible
                )
                .t(R.id.inspectionables_fragment_left_side, listFragment!!, getString(R.string.tag_inspectionable_list))
                .j()
        }

        // The listener is set on both paths, so a list found by tag also reports its clicks to
        // this fragment.
        listFragment!!.setListener(object: InspectionableListFragment.ItemClickListener {
            override fun onItemClick(inspectionable: Inspectionable, i: Int) {
                val inspection = (sharedViewModel().getInspection().value as  Inspection?)
                // Only direct children of the inspection's root open the room hub, and the
                // position i is passed on to it. Clicks on other items, or clicks made while no
                // inspection is loaded, do nothing.
                if(inspection?.getRootInspectionable()?.getId() == inspectionable.getParentId()){
                    //show item hub activity
                    RoomHubActivity.Companion.start(requireActivity(), inspection!!.getId(), inspectionable.getId(), i)
                }
            }
        })
    }

    override fun onBackPressed(): Boolean {
        // The !! throws if this runs before setupChildFragments has set listFragment.
        val consumedByChild = listFragment!!.onBackPressed()
        if(consumedByChild){
            return true
        }
        val tabbedFragment = getTabbedFragment()
        // The press counts as not consumed when no tabbed fragment exists.
        return tabbedFragment != null && tabbedFragment.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The !! throws if the tabbed container holds no fragment.
        getTabbedFragment()!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Entering uses the default animation. Leaving always loads the fast slide to the right
        // and ignores nextAnim.
        return if (enter) {
            super.onCreateAnimation(transit, true, nextAnim)
        } else AnimationUtils.loadAnimation(activity, R.anim.fragment_slide_visible_to_right_fast)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.frag_inspection, container, false!!)
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is tied to the view's lifecycle, so it stops with the view. It is
        // registered before the children are set up.
        sharedViewModel().getInspection().observe(viewLifecycleOwner, InspectionBuildingObserver {
            it: Inspection? -> handleInspection(it)
        })


        setupChildFragments()
    }




}
