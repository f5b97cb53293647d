/*
 * Runs a hub screen with a list of inspectionables in a left drawer and a tabbed fragment in the
 * centre, while subclasses supply the view model setup and the loading, error, reload and
 * selection hooks. onCreate inflates the layout, wires the list, lets the subclass set up its view
 * model, then installs the tabbed fragment. Clicking a list item selects it on the view model and
 * closes the drawer, and the tabbed fragment opens the drawer through a callback. Back presses and
 * activity results go to the drawer and tabbed fragment before the default handling.
 */
package br.com.cylerel.vistorias.ui.inspectionable

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.Inspectionable
import br.com.cylerel.vistorias.ui.BaseActivity
import br.com.cylerel.vistorias.ui.inspectionable.list.InspectionableListFragment
import br.com.cylerel.vistorias.ui.inspectionable.list.ListMode
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabbedFragment

abstract class InspectionableHubActivity : BaseActivity() {

    private var listFragment: InspectionableListFragment? = null
    private var drawerLayout: DrawerLayout? = null

    protected abstract fun setupViewModel()

    protected fun getListFragment(): InspectionableListFragment? {
        return listFragment
    }

    private fun getTabbedFragment(): TabbedFragment? {
        return supportFragmentManager.findFragmentById(R.id.tabbed_fragment) as TabbedFragment?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inspectionable_hub)
        drawerLayout = findViewById(R.id.drawer_layout)
        setupListFragment()
        setupViewModel()
        setupCenterViews()
    }

    private fun setupCenterViews() {
        // A fragment restored by the fragment manager is not built through this constructor, so it
        // gets the drawer opener through its setter instead of a second instance being added.
        if (getTabbedFragment() == null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_in, R.anim.fade_in, R.anim.fade_in)
                .replace(R.id.tabbed_fragment, TabbedFragment(this::openDrawer), getString(R.string.menu_analysis)).commit()
        } else {
            getTabbedFragment()?.setOnOpenDrawerListener(this::openDrawer)
        }
    }

    abstract fun getLoadingState(): LiveData<Boolean>
    abstract fun getErrorState(): LiveData<Boolean>
    abstract fun reload()
    abstract fun clearSelection()

    private fun setupListFragment() {
        // Reuses a list fragment already in the container and creates a SIBLINGS-mode one only
        // when none is found.
        listFragment =
            supportFragmentManager.findFragmentById(
                R.id.inspectionables_fragment
            ) as InspectionableListFragment?
        if (listFragment == null) {
            listFragment = InspectionableListFragment.newInstance(ListMode.SIBLINGS)
            supportFragmentManager.beginTransaction().replace(R.id.inspectionables_fragment, listFragment!!).commit()
        }
        // The click listener is set whether the fragment is new or reused, so a reused fragment
        // also gets it.
        listFragment!!.setListener(object : InspectionableListFragment.ItemClickListener {
            override fun onItemClick(inspectionable: Inspectionable, position: Int) {
                viewModel.selectInspectionable(inspectionable.id)
                closeDrawerIfOpen()
            }
        })
    }

    /**
     * Returns true only when it actually closed an open drawer, which lets onBackPressed consume
     * the press.
     */
    fun closeDrawerIfOpen(): Boolean {
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout?.closeDrawer(Gravity.LEFT)
            return true
        }
        return false
    }

    fun openDrawer() {
        drawerLayout?.openDrawer(Gravity.LEFT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getTabbedFragment()!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back is handled in order: close the drawer, then let the tabbed fragment consume it, and
     * only then fall back to the default behaviour with a slide animation.
     */
    override fun onBackPressed() {
        if (closeDrawerIfOpen()) return
        val tabbedFragment = getTabbedFragment()
        if (tabbedFragment != null && tabbedFragment.handleBackPressed()) return
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    companion object
}
