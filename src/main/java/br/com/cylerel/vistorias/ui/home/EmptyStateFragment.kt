package br.com.cylerel.vistorias.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.binding.FrameTextBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.common.fragment.EditableFragment

/**
 * What the hub's container shows while no inspection is open: one line asking to pick an
 * inspection from the local or the online list.
 */
class EmptyStateFragment : EditableFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frame_text, container, false)
        val online = arguments?.getBoolean(ARG_ONLINE) == true
        FrameTextBinding.bind(view).label.setText(if (online) R.string.empty_state_online else R.string.empty_state_local)
        return view
    }

    companion object {
        private const val ARG_ONLINE = "online"

        fun newLocalInstance() = EmptyStateFragment().apply { arguments = bundleOf(ARG_ONLINE to false) }

        fun newOnlineInstance() = EmptyStateFragment().apply { arguments = bundleOf(ARG_ONLINE to true) }
    }
}
