/*
 * Base activity for screens with a left drawer holding a sibling list and a detail area holding a
 * tabbed fragment. onCreate inflates the layout, then sets up the list fragment, the subclass
 * adapter and the tabs, in that order. Fragments that already exist in the fragment manager are
 * reused rather than added again, and only their callbacks are reattached. Picking a list entry
 * sends its id to the shared view model and closes the drawer. A back press first closes the
 * drawer; otherwise it leaves the screen only when the tabs are absent or are not editable.
 */
package br.com.cylerel.vistorias.ui.inspectionable

import android.content.Intent
import android.os.Bundle
import android.view.Gravity

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.ui.InspectionActivity
import br.com.cylerel.vistorias.ui.common.fragment.Editable
import br.com.cylerel.vistorias.ui.inspectionable.list.InspectionableListFragment
import br.com.cylerel.vistorias.ui.inspectionable.list.ListMode
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabbedFragment

abstract class InspectionableActivity : InspectionActivity() {
    protected var listFragment: InspectionableListFragment? = null
        private set

    private var drawerLayout: DrawerLayout? = null

    /**
     * Looked up on each access, so it is null until the replace transaction in setupTabs has
     * executed.
     */
    private val tabbedFragment: TabbedFragment?
        get() = supportFragmentManager.findFragmentById(R.id.detail_fragment) as TabbedFragment?

    abstract val loading: LiveData<Boolean>?

    abstract val error: LiveData<Boolean>?

    private fun setupTabs() {
        // When the fragment already exists, only the drawer callback is reassigned, so that it
        // opens this activity instance's drawer.
        if (tabbedFragment == null) {
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_in
                )
                .replace(
                    R.id.detail_fragment,
                    TabbedFragment {
                        openDrawer()
                    },
                    getString(R.string.inspectionable_loading)
                )
                .commit()
        } else {
            tabbedFragment?.openLeftDrawer = {
                openDrawer()
            }
        }
    }

    private fun setupListFragment() {
        listFragment = supportFragmentManager.findFragmentById(R.id.list_fragment) as InspectionableListFragment?
        if (listFragment == null) {
            listFragment = InspectionableListFragment.newInstance(ListMode.SIBLINGS)
            supportFragmentManager
                .beginTransaction()
                .add(R.id.list_fragment, listFragment!!)
                .commit()
        }

        // The listener is set on every creation, whether the fragment was just added or found
        // existing.
        listFragment!!.setItemClickListener(object:InspectionableListFragment.OnInspectionableClickListener{
            override fun onInspectionableClick(inspectionable: InspectionLocation?, position: Int) {
                // A null entry maps to -1L, which is passed to the view model as the id.
                baseViewModel.setInspectionableAsyncId(inspectionable?.id3 ?: -1L)
                closeDrawerIfOpen()
            }
        })
    }

    fun closeDrawerIfOpen(): Boolean {
        // Returns true only when it actually closed the drawer, which lets onBackPressed consume
        // the press.
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout?.closeDrawer(Gravity.LEFT)
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The !! throws if no tabbed fragment is attached when a result arrives.
        tabbedFragment!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (closeDrawerIfOpen()) return

        val editable: Editable? = tabbedFragment
        // While the tabs report editable, the press is swallowed here; otherwise the activity goes
        // back normally with a slide-out animation.
        if (editable == null || !editable.isEditable()) {
            super.onBackPressed()
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inspectionable)

        drawerLayout = findViewById(R.id.drawer_layout)

        // Runs before setupAdapter, so listFragment is already non-null when subclasses configure
        // their adapter.
        setupListFragment()
        setupAdapter()
        setupTabs()
    }

    fun openDrawer() {
        // Does nothing when the layout has no drawer_layout view.
        drawerLayout?.openDrawer(Gravity.LEFT)
    }

    protected abstract fun setupAdapter()

    abstract fun onFilterChanged()

    abstract fun onDataRefresh()

    companion object
}
