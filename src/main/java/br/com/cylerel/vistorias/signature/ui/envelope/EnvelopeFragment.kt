/*
 * Shows one envelope's items in a pull-to-refresh list and opens EnvelopeActivity for the envelope
 * or a chosen item. onCreate reads the arguments written by newInstance, builds the
 * EnvelopeViewModel for that id, stores the prefix and color in the shared Signatures.config, and
 * starts the first load. onViewCreated sets up the list and button, then observes the load state
 * and the envelope. Each envelope change picks which list to observe (envelopes or documents) from
 * the envelope's version, and fills the adapter from it.
 */
package br.com.cylerel.vistorias.signature.ui.envelope

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.cylerel.vistorias.common.service.Status
import br.com.cylerel.vistorias.signature.SignatureIds
import br.com.cylerel.vistorias.signature.SignatureStrings
import br.com.cylerel.vistorias.signature.Signatures
import br.com.cylerel.vistorias.signature.ui.EnvelopeActivity
import com.google.android.material.snackbar.Snackbar
import androidx.core.content.ContextCompat as ContextColors
import resource.Resource
import app.signature.databinding.RefreshListBinding
import extensions.hide
import extensions.show
import signature.Envelope
import signature.Identifiable
import signature.SigneeListItem
import signature.TermListItem
import util.ConnectivityChecker

class EnvelopeFragment: Fragment(), EnvelopeItemListener {

    private var _binding: RefreshListBinding? = null
    private val binding get() = _binding!!

    private lateinit var viewModel: EnvelopeViewModel
    private lateinit var envelopeId: String

    private fun handleState(resource: Resource<*>) {
        // The spinner tracks the load state, so it also stops on success or error.
        binding.refreshLayout.isRefreshing = resource.status == Status.LOADING

        val code = resource.code

        // A 404 always shows the not-found message. Other errors show only while connected, so an
        // offline failure, for example ERROR with code 500, shows nothing.
        if (resource.status == Status.ERROR && code == 404) {
            Snackbar.make(requireView(), getString(SignatureStrings.envelopeNotFound), Snackbar.LENGTH_SHORT).show()
        } else if (resource.status == Status.ERROR && ConnectivityChecker.isConnected(context)) {
            Snackbar.make(requireView(), getString(SignatureStrings.loadError), Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun refreshEnvelope() {
        viewModel.dispatchGetEnvelope(false)
    }

    private fun openEnvelopeActivity(ignore: View) {
        EnvelopeActivity.start(requireContext(), envelopeId)
    }

    private fun onEnvelopeChanged(envelope: Envelope?) {
        // Version 1 shows the button, while version 2 or a null envelope hides it.
        binding.actionButton.visibility = if (envelope != null && envelope.version < 2) View.VISIBLE else View.GONE

        if (envelope != null) {
            observeEnvelope(envelope)
        }
    }

    // Envelopes below version 2 list their files, newer ones their documents.
    private fun observeEnvelope(envelope: Envelope) {
        // Both sources are cleared before one is re-observed, so an envelope whose version changes
        // never ends up feeding the list from both.
        viewModel.envelopes.removeObservers(viewLifecycleOwner)
        viewModel.documents.removeObservers(viewLifecycleOwner)

        if (envelope.version < 2) {
            viewModel.envelopes.observe(viewLifecycleOwner, ::showFiles)
        } else {
            viewModel.documents.observe(viewLifecycleOwner, ::showItems)
        }
    }

    private fun showFiles(envelopeFiles: List<Identifiable>) {
        // The cast relies on onViewCreated having installed this adapter before the envelope
        // observer is registered.
        val adapter = binding.recyclerView.adapter as EnvelopeItemsRecyclerViewAdapter
        adapter.setItems(envelopeFiles)

        if (envelopeFiles.isEmpty()) {
            binding.titleText.show()
        } else {
            binding.titleText.hide()
        }
    }

    private fun showItems(documents: List<Identifiable>) {
        val adapter = binding.recyclerView.adapter as EnvelopeItemsRecyclerViewAdapter
        adapter.setItems(documents)

        if (documents.isEmpty()) {
            binding.titleText.show()
        } else {
            binding.titleText.hide()
        }
    }

    /**
     * Signees pass their id as the positional third argument and terms pass it as termId. Any
     * other Identifiable is ignored.
     */
    override fun onItemClicked(item: Identifiable) {
        if (item is SigneeListItem) {
            EnvelopeActivity.start(requireContext(), envelopeId, item.getId())
        } else if (item is TermListItem) {
            EnvelopeActivity.start(requireContext(), envelopeId, termId = item.getId())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment must be created with arguments, as newInstance does, because viewModel and
        // envelopeId are set only inside this block.
        arguments?.let { args ->
            envelopeId = args.getString("envelopeId", "")

            // The factory passes the application and envelopeId to the ViewModel. The provider is
            // scoped to this fragment, so an existing instance is reused and create runs only when
            // none exists.
            viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (!modelClass.isAssignableFrom(EnvelopeViewModel::class.java)) {
                        throw IllegalArgumentException("Unknown ViewModel class")
                    }

                    return EnvelopeViewModel(requireActivity().application, envelopeId) as T
                }
            })[EnvelopeViewModel::class.java]

            // These values go into shared config that the adapter and onViewCreated read later.
            // onCreate runs before the view exists, so they are set in time.
            Signatures.config.fileKeyPrefix = args.getString("fileKeyPrefix", "")
            // A missing "color" reads as 0.
            Signatures.config.primaryColor = args.getInt("color")
        }

        // The first load passes true, while pull-to-refresh passes false.
        viewModel.dispatchGetEnvelope(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {

        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = RefreshListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = EnvelopeItemsRecyclerViewAdapter(this)

        val decoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        val inset = ContextColors
            .getDrawable(requireContext(), SignatureIds.divider)
        // If the drawable is null, the decoration keeps its default divider.
        if (inset != null) decoration.setDrawable(inset)

        recyclerView.addItemDecoration(decoration)

        viewModel.result.observe(viewLifecycleOwner, ::handleState)

        binding.refreshLayout.setOnRefreshListener(::refreshEnvelope)

        // With a null color, the button keeps its layout background.
        val buttonColor = Signatures.config.primaryColor
        if (buttonColor != null) {
            binding.actionButton.setBackgroundColor(buttonColor)
        }

        binding.actionButton.setOnClickListener(::openEnvelopeActivity)
        // This is registered last, so the adapter already exists when onEnvelopeChanged first
        // feeds it.
        viewModel.getEnvelope().observe(viewLifecycleOwner, ::onEnvelopeChanged)
    }

    companion object {
        /**
         * The argument keys must match the ones onCreate reads.
         */
        fun newInstance(envelopeId: String, fileKeyPrefix: String, primaryColor: Int): EnvelopeFragment {
            val fragment = EnvelopeFragment()
            fragment.arguments = Bundle().apply {
                putString("envelopeId", envelopeId)
                putString("fileKeyPrefix", fileKeyPrefix)
                putInt("color", primaryColor)
            }
            return fragment
        }
    }
}
