/*
 * Lists the children of a location through InspectionableListFragment in CHILHDREN mode. Clicking
 * a direct child opens ItemHubActivity through an activity-result launcher. When the result is
 * 691, it collapses the list sheet and calls onDataRefresh. The companion launch starts this
 * activity with the inspection id, location id and list position extras.
 */
package br.com.cylerel.vistorias.ui.inspectionable

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.ui.inspectionable.list.InspectionableListFragment
import br.com.cylerel.vistorias.ui.inspectionable.list.ListMode

class RoomHubActivity : InspectionableActivity() {

    private var childrenListFragment: InspectionableListFragment? = null

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onItemHubResult(result)
    }

    private fun openItemHub(id: Long, position: Int) {
        val inspectionId = baseViewModel.getInspectionId()
        // True only when the editing value is exactly true; a null fragment or value gives false.
        val canGoNext = listFragment?.getEditingLiveData()?.value == true

        resultLauncher.launch(
            ItemHubActivity.createIntent(
                this,
                inspectionId,
                id,
                position,
                canGoNext
            )
        )

        // Applied right after launching so the next activity uses the item transition.
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.navigate_to_items_enter, R.anim.navigate_to_items_exit)
    }

    private fun onItemHubResult(result: ActivityResult) {
        // ItemHubActivity finishes with this code from onDataRefresh when its list is not editing.
        if (result.resultCode == 691) {
            childrenListFragment?.collapseSheet()
            onDataRefresh()
        }
    }

    override val loading: LiveData<Boolean>?
        get() = listFragment?.getEditingLiveData()

    override val error: LiveData<Boolean>?
        get() = listFragment?.getSelectionLiveData()

    override fun onDataRefresh() {
        listFragment?.getEditingState()
    }

    override fun onFilterChanged() {
        listFragment?.getSelectionState()
    }

    override fun setupAdapter() {
        childrenListFragment = supportFragmentManager.findFragmentById(R.id.activity_content) as InspectionableListFragment?

        if (childrenListFragment == null) {
            childrenListFragment = InspectionableListFragment.newInstance(ListMode.CHILHDREN)

            supportFragmentManager.beginTransaction().add(
                R.id.activity_content, childrenListFragment!!, getString(R.string.item_evaluation_fragment_tag)
            ).commit()
        }

        // The listener is set on both new and reused fragments, so a fragment restored after
        // recreation still opens the item hub.
        childrenListFragment!!.setItemClickListener(object: InspectionableListFragment.OnInspectionableClickListener {
            override fun onInspectionableClick(inspectionable: InspectionLocation?, position: Int) {
                val currentId = baseViewModel.getInspectionableId()
                // Opens only direct children of the current location; a null location or another
                // parent is ignored.
                if (inspectionable != null && currentId == inspectionable.parentId) {
                    openItemHub(inspectionable.id3, position)
                }

            }
        })
    }

    override fun onBackPressed() {
        // The list may consume the back press itself
        if (childrenListFragment!!.handleBackPress()) {
            return
        }

        super.onBackPressed()
    }

    companion object {
        fun launch(activity: Activity, inspectionId: Long, inspectionableId: Long, position: Int) {
            val intent = Intent(activity, RoomHubActivity::class.java).apply {
                putExtra("INSPECTION_ID", inspectionId)
                putExtra("INSPECTIONABLE_ID", inspectionableId)
                putExtra("LEFT_LIST_POSITION", position)
            }

            // The transition is applied to the calling activity right after it starts this one.
            activity.startActivity(intent)
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(R.anim.navigate_to_items_enter, R.anim.navigate_to_items_exit)
        }
    }
}
