/*
 * Hosts the extras screens: a list fragment in one holder and the selected item's fragment in
 * another, inside a left drawer layout. The list fragment is added once, and the ExtrasViewModel's
 * selected tab drives navigation: each emitted item builds its fragment, closes the drawer and
 * swaps the content holder, or goes back when no fragment is built. A touch outside a focused text
 * field also clears its focus and hides the keyboard.
 */
package br.com.cylerel.vistorias.ui.extras

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.FragmentTransitions
import br.com.cylerel.vistorias.ui.InspectionActivity
import br.com.cylerel.vistorias.ui.extras.fragment.ExtrasListFragment
import br.com.cylerel.vistorias.ui.extras.viewmodel.ExtrasViewModel

class ExtrasActivity : InspectionActivity() {

    /**
     * Chooses which slide animation replaceFragment puts on the transaction; NONE adds no
     * animation.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    enum class TransitionType {
        SLIDE_LEFT, SLIDE_RIGHT, NONE
    }

    companion object

    private var drawerLayout: DrawerLayout? = null
    private val viewModel: ExtrasViewModel by viewModels()

    /**
     * Closes only when open, so it is harmless to call from back handling and navigation.
     */
    fun closeDrawer() {
        if (drawerLayout?.isDrawerOpen(Gravity.LEFT) == true) {
            drawerLayout?.closeDrawer(Gravity.LEFT)
        }
    }

    fun openDrawer() {
        drawerLayout?.openDrawer(Gravity.LEFT)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun replaceFragment(fragment: Fragment?, transitionType: TransitionType) {
        // A null fragment leaves the current screen unchanged.
        if (fragment == null) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()

        if (transitionType == TransitionType.SLIDE_LEFT) {
            FragmentTransitions.applySlideInTransition(transaction)
        } else if (transitionType == TransitionType.SLIDE_RIGHT) {
            FragmentTransitions.applySlideOutTransition(transaction)
        }

        transaction
            .replace(R.id.fragment_holder, fragment)
            .commit()
    }

    /**
     * A null item is ignored, and an item that builds no fragment behaves like pressing back.
     */
    private fun handleNavigation(item: ExtrasItem?) {
        if (item != null) {
            val fragment = item.createFragment()
            if (fragment != null) {
                closeDrawer()
                replaceFragment(fragment, TransitionType.NONE)
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * Only the press that starts a gesture is checked, and the event is always passed on
     * afterwards.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val outRect = Rect()
                view.getGlobalVisibleRect(outRect)
                // The raw screen point of the touch is compared with the field's global visible
                // rectangle; a touch inside keeps focus and keyboard.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    view.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onBackPressed() {
        closeDrawer()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_extras)

        drawerLayout = findViewById(R.id.drawer_layout)

        // After recreation the fragment manager restores the list fragment under this tag, so it
        // is not added a second time.
        if (supportFragmentManager.findFragmentByTag("extrasList") as ExtrasListFragment? == null) {
            // The intent's position is used only on first creation; with no extra or with saved
            // state it falls back to 1, so an extra of 3 opens position 3 only at first launch.
            val position = if (intent.hasExtra("SELECTED_ITEM_POSITION_EXTRA") && savedInstanceState == null) intent.getIntExtra("SELECTED_ITEM_POSITION_EXTRA", 1) else 1
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_left,
                    R.anim.slide_in_left,
                    R.anim.slide_in_left,
                    R.anim.slide_in_left
                )
                .add(
                    R.id.fragment_list_holder,
                    ExtrasListFragment.newInstance(position) as Fragment,
                    "extrasList"
                )
                .commit()
        }

        // Tied to this activity's lifecycle, so navigation runs only while it is started.
        viewModel.getSelectedTab().observe(this) {
            handleNavigation(it)
        }
    }
}
