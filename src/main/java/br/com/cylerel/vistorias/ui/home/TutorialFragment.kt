/*
 * Shows a tutorial screen whose title and subtitle depend on the IS_ONLINE_KEY argument.
 * newOnlineInstance sets it to true and gets the online texts, and newInstance sets no arguments
 * and gets the agent texts. The top bar's left items and right button are disabled, and a
 * "Tutorial" screen view is tracked on every resume.
 */
package br.com.cylerel.vistorias.ui.home

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.ui.common.fragment.EditableFragment

class TutorialFragment : EditableFragment() {

    /**
     * Found in onViewCreated and cleared in onDestroyView so the fragment does not keep a
     * destroyed view.
     */
    private var contentView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tutorial, container, false)
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTracker.trackScreenView(requireActivity(), "Tutorial")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        contentView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view.findViewById(R.id.content_layout)

        val topBar = view.findViewById<TopBarView>(R.id.top_bar)
        // With the left items and the right button disabled, the top bar offers no navigation from
        // this screen.
        topBar.setLeftItemsEnabled(false, 0)
        topBar.setRightButtonEnabled(false)

        val title = view.findViewById<TextView>(R.id.title)
        val subtitle = view.findViewById<TextView>(R.id.subtitle)

        val arguments = arguments
        // Missing arguments and a missing key both count as false, giving the agent texts.
        if (arguments != null && arguments.getBoolean(IS_ONLINE_KEY, false)) {
            title.text = getString(R.string.tutorial_online_title)
            subtitle.text = getString(R.string.tutorial_online_subtitle)
        } else {
            title.text = getString(R.string.tutorial_agent_title)
            subtitle.text = getString(R.string.tutorial_agent_subtitle)
        }
    }

    companion object {
        private const val IS_ONLINE_KEY = "IS_ONLINE_KEY"

        fun newInstance(): TutorialFragment {
            return TutorialFragment()
        }

        fun newOnlineInstance(): TutorialFragment {
            return Bundle().apply {
                putBoolean(IS_ONLINE_KEY, true)
            }.let {
                TutorialFragment().apply {
                    arguments = it
                }
            }
        }
    }
}
