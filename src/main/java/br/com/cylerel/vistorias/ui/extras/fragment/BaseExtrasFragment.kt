/*
 * Base for the extras screens. After the view is created, on devices where DeviceUtils.isTablet
 * returns true, it rewrites the subclass's top bar so that its single left button opens the
 * ExtrasActivity drawer. topBarView is read during onViewCreated, so it must be ready by then.
 */
package br.com.cylerel.vistorias.ui.extras.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import device.DeviceUtils
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.ui.extras.ExtrasActivity

abstract class BaseExtrasFragment : BaseFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only tablets get the menu button in the top bar
        context?.let {
            if (DeviceUtils.isTablet(it))
                setupTopBar()
        }
    }

    /**
     * The tapped view is ignored. Nothing happens if the host activity is not an ExtrasActivity.
     */
    private fun onTopBarBack(view: View) {
        (activity as? ExtrasActivity)?.openDrawer()
    }

    private fun setupTopBar() {
        val focusParamStyle = topBarView
        val holder = focusParamStyle.getTopBarHolder()

        val iconChat = ContextCompat.getDrawable(requireContext(), R.drawable.ic_hamburger)
        // Clearing first leaves the hamburger as the only left button, instead of adding it beside
        // any existing ones.
        holder.leftButtons.clear()
        holder.addLeftButton(iconChat, null) { view: View ->
            onTopBarBack(view)
        }
        focusParamStyle.setTopBarHolder(holder)
    }

    protected abstract val topBarView: TopBarView
}
