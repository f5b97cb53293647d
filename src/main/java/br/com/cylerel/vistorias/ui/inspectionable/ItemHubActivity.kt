/*
 * Hosts ItemEvaluationsFragment in activity_content and keeps a can-go-next flag, taken from the
 * launching intent, across recreation. When onDataRefresh finds that listFragment is not editing,
 * the activity finishes with result code 691. RoomHubActivity reacts to that code. createIntent
 * builds the launch intent from the inspection id, location id, list position and flag.
 */
package br.com.cylerel.vistorias.ui.inspectionable

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import br.com.cylerel.vistorias.R

class ItemHubActivity : InspectionableActivity() {

    private var itemFragment: ItemEvaluationsFragment? = null
    private var canGoNextInParent: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the intent, so the value survives recreation; both sources default
        // to false.
        canGoNextInParent = savedInstanceState?.getBoolean(EXTRA_CAN_GO_NEXT_IN_PARENT, false) ?: intent.getBooleanExtra(EXTRA_CAN_GO_NEXT_IN_PARENT, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(EXTRA_CAN_GO_NEXT_IN_PARENT, canGoNextInParent)
        super.onSaveInstanceState(outState)
    }

    override val loading: LiveData<Boolean>?
        get() = listFragment?.getEditingLiveData()

    override val error: LiveData<Boolean>?
        get() = listFragment?.getSelectionLiveData()

    override fun onDataRefresh() {
        // A null listFragment gives null, not false, so the activity stays open.
        if (listFragment?.getEditingState() == false) {
            // RoomHubActivity.onItemHubResult responds to this code by collapsing its sheet and
            // refreshing.
            setResult(691)
            finish()
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.navigate_hub_next_enter, R.anim.navigate_hub_next_exit)
        }
    }

    override fun onFilterChanged() {
        listFragment?.getSelectionState()
    }

    override fun setupAdapter() {
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when none is found, which avoids a duplicate.
        itemFragment = supportFragmentManager.findFragmentById(R.id.activity_content) as ItemEvaluationsFragment?

        if (itemFragment == null) {
            itemFragment = ItemEvaluationsFragment()

            supportFragmentManager.beginTransaction().add(
                R.id.activity_content, itemFragment!!, getString(R.string.item_evaluation_fragment_tag)
            ).commit()
        }
    }

    fun readCanGoNextFromIntent(): Boolean {
        // Reads only the intent and ignores any value restored from saved state.
        return intent?.getBooleanExtra(EXTRA_CAN_GO_NEXT_IN_PARENT, false) ?: false
    }

    companion object {
        private const val EXTRA_CAN_GO_NEXT_IN_PARENT = "CAN_GO_NEXT_IN_PARENT"

        fun createIntent(
            activity: Activity,
            inspectionId: Long?, inspectionableId: Long,
            position: Int,
            canGoNextInParent: Boolean
        ): Intent {
            return Intent(activity, ItemHubActivity::class.java).apply {
                // These keys match the ones RoomHubActivity.launch uses.
                putExtra("INSPECTION_ID", inspectionId)
                putExtra("INSPECTIONABLE_ID", inspectionableId)
                putExtra("LEFT_LIST_POSITION", position)
                putExtra(EXTRA_CAN_GO_NEXT_IN_PARENT, canGoNextInParent)
            }
        }
    }
}
