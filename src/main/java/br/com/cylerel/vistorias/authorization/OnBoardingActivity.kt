/*
 * Shows a four-page onboarding pager with a page indicator. The title button moves forward one
 * page at a time and becomes a finish button on the last page, while the subtitle skips ahead on
 * any page but the last. Finishing marks onboarding as done through AuthorizationHandler and opens
 * InspectionHubActivity. Back sends the user to the home screen, not to an earlier screen.
 */
package br.com.cylerel.vistorias.authorization

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.binding.OnboardingPagerBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.InspectionHubActivity

class OnBoardingActivity : AuthorizationBaseActivity() {

    private lateinit var binding: OnboardingPagerBinding

    override fun canNavigateBack(): Boolean {
        return false
    }

    /**
     * Starts the home screen, so this activity stays in the back stack instead of finishing.
     */
    override fun onBackPressed() {
       val homeIntent = Intent()
       homeIntent.action = Intent.ACTION_MAIN
       homeIntent.addCategory(Intent.CATEGORY_HOME)
       startActivity(homeIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the inflated views use the onboarding style.
        super.setTheme(R.style.Onboarding)
        super.onCreate(savedInstanceState)

        binding = OnboardingPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val fragmentManager = supportFragmentManager
        val adapter = PagerAdapter(fragmentManager)
        binding.pager.adapter = adapter

        binding.pageIndicator.setViewPager(binding.pager)

        binding.subtitle.setOnClickListener {
            openInspectionHub()
        }

        // onPageScrolled fires all through a swipe with the position of the left page, so the
        // buttons switch to the finish state only once page 3 is fully shown.
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                updateButtons(position)
            }
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Sets the buttons for the starting page without waiting for a scroll event.
        updateButtons(binding.pager.currentItem)
    }

    private fun openInspectionHub() {
        AuthorizationHandler.markOnBoardingFinished(baseContext)
        InspectionHubActivity.launchIntent(this)
    }

    private fun updateButtons(currentPosition: Int) {
        // 3 is the last index for the four pages from getCount; change both together.
        if (currentPosition == 3) {
            binding.subtitle.isEnabled = false
            binding.subtitle.setTextColor(ContextCompat.getColor(this, R.color.onboarding7_subtitle_disabled))
            binding.title.setText(R.string.onboarding7_button_title)
            binding.title.setOnClickListener {
                openInspectionHub()
            }
        } else {
            binding.subtitle.isEnabled = true
            binding.subtitle.setTextColor(ContextCompat.getColor(this, R.color.onboarding7_subtitle))
            binding.title.setText(R.string.onboarding7_title)
            binding.title.setOnClickListener {
                // Moves one page forward; on the last page this listener is replaced by the finish
                // action.
                binding.pager.setCurrentItem(binding.pager.currentItem + 1)
            }
        }
    }

    private class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return OnBoardingPageFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return 4
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return null
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers use OnBoardingActivity.start directly; the screen opens with
         * a fade transition.
         */
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, OnBoardingActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }
}
