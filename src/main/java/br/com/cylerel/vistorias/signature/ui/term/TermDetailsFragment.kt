/*
 * Shows a term's items, editable fields, title and signee controls, all backed by an
 * EnvelopeViewModel shared with the hosting activity. Observers registered in onViewCreated push
 * items, fields, title, errors, loading state and signee options from the view model into the
 * views. User actions go the other way: field edits, item picks, add-signee clicks and signee
 * choices. Picking an item or a signee records that signee on the view model before
 * EnvelopeActivity opens an item. The binding exists only between onCreateView and onDestroyView,
 * so every view access goes through requireBinding.
 */
package br.com.cylerel.vistorias.signature.ui.term

import keyboard.hideKeyboard
import extensions.fadeIn
import extensions.fadeOut
import loading.LoadingState
import loading.ViewLoadingLiveData
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.cylerel.vistorias.signature.R
import br.com.cylerel.vistorias.signature.ui.EnvelopeActivity
import br.com.cylerel.vistorias.signature.ui.EnvelopeCallbacks
import br.com.cylerel.vistorias.signature.ui.EnvelopeViewModel
import br.com.cylerel.vistorias.signature.ui.FieldsAdapter
import br.com.cylerel.vistorias.signature.ui.envelope.EnvelopeItemListener
import br.com.cylerel.vistorias.signature.ui.envelope.EnvelopeItemsRecyclerViewAdapter
import app.signature.databinding.ListHeaderBinding as TermDetailsBinding
import model.EnvelopeItem
import model.EnvelopePage
import model.Signee

class TermDetailsFragment : Fragment(), EnvelopeCallbacks, EnvelopeItemListener {

    /**
     * Cleared in onDestroyView so the fragment stops holding the view hierarchy once its view is
     * gone.
     */
    private var binding: TermDetailsBinding? = null
    /**
     * Assigned in onCreate, so it is ready before any view callback or listener uses it.
     */
    private lateinit var viewModel: EnvelopeViewModel

    override fun onValueChanged(key: String, value: String) {
        viewModel.setFieldValue(key, value)
    }

    override fun onItemSelected(item: EnvelopeItem) {
        // For an item that is not an EnvelopePage both casts give null, so the signee id and name
        // are cleared rather than kept from an earlier pick.
        viewModel.setSigneeId((item as? EnvelopePage)?.signeeId)
        viewModel.setSigneeName((item as? EnvelopePage)?.signeeName)

        (activity as? EnvelopeActivity)?.openItem(item.id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so every fragment asking the same activity gets this same
        // instance and state.
        viewModel = ViewModelProvider(requireActivity()).get(EnvelopeViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TermDetailsBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onPause() {
        // The draft is saved and the keyboard hidden on every pause, before super.onPause runs.
        viewModel.saveDraft()
        activity.hideKeyboard()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding().backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireBinding().itemsList.run {
            layoutManager = LinearLayoutManager(context)
            adapter = EnvelopeItemsRecyclerViewAdapter(this@TermDetailsFragment)

            val dividerItemDecoration = DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
            ContextCompat.getDrawable(requireContext(), R.drawable.divider)?.let {
                dividerItemDecoration.setDrawable(
                    it
                )
            }
            addItemDecoration(dividerItemDecoration)
        }

        // The `!!` throws if items ever emits null.
        viewModel.items.observe(viewLifecycleOwner, Observer { items ->
            (requireBinding().itemsList.adapter as EnvelopeItemsRecyclerViewAdapter).setItems(items!!)
        })

        // Hides the signee list while loading and shows it again once an envelope is present
        val stateLiveData = ViewLoadingLiveData(requireView()).apply {
            observe(viewLifecycleOwner, Observer { state ->
                when (state) {
                    is LoadingState.Loading -> requireBinding().signeesListContainer.fadeOut()
                    else -> {
                        // When loading ends with no envelope loaded, the signee container stays
                        // faded out.
                        if (viewModel.envelope.value != null) {
                            requireBinding().signeesListContainer.fadeIn()
                        }
                    }
                }
            })
        }

        viewModel.fields.observe(viewLifecycleOwner, Observer {
            // The adapter is created on the first emission and reused after it. On each emission
            // it gets the current field values first, then the field list, with null treated as
            // empty.
            if (requireBinding().fieldsList.adapter == null) {
                requireBinding().fieldsList.adapter = FieldsAdapter(this)
            }

            (requireBinding().fieldsList.adapter as? FieldsAdapter)?.apply {
                setValues(viewModel.fieldValues)
                setFields(it.orEmpty())
            }
        })

        viewModel.envelope.observe(viewLifecycleOwner, Observer {
            it?.title?.let { title ->
                requireBinding().title.text = title
            }
        })

        viewModel.errors.observe(viewLifecycleOwner, Observer { error ->
            if (error != null) {
                // The error text fills the error_message string format.
                Toast.makeText(
                    requireContext(),
                    getString(R.string.error_message, error),
                    Toast.LENGTH_LONG
                ).show()

                // Clearing the error after showing it keeps a later observer call from toasting
                // the same error twice.
                viewModel.clearError()
            }
        })

        // Read once when the view is created; later changes to backgroundColor do not reach the
        // button.
        viewModel.backgroundColor?.let { color ->
            requireBinding().addSigneeButton.setBackgroundColor(color)
        }

        requireBinding().addSigneeButton.setOnClickListener {
            viewModel.addSignee()
        }

        viewModel.signees.observe(viewLifecycleOwner, Observer {
            // The button fades in only when at least one signee exists; null or an empty list
            // fades it out.
            if (!it.isNullOrEmpty()) {
                requireBinding().addSigneeButton.fadeIn()
            } else {
                requireBinding().addSigneeButton.fadeOut()
            }
        })

        viewModel.signeeOptions.observe(viewLifecycleOwner, Observer {
            if (!it.isNullOrEmpty()) {
                // clearSignee runs as soon as options arrive, before the dialog is built.
                viewModel.clearSignee()

                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.select_signee)
                    .setItems(it.map(Signee::name).map { it ?: "*" }.toTypedArray()) { dialog, which ->
                        dialog.dismiss()

                        viewModel.setSigneeId(it[which].id)
                        viewModel.setSigneeName(it[which].name)
                        // The chosen signee is stored and saved before the activity is asked to
                        // open an item, here with no id.
                        viewModel.save()

                        (activity as? EnvelopeActivity)?.openItem()
                    }
                    .create()
                    .show()
            }
        })
    }

    /**
     * Throws if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): TermDetailsBinding = binding!!

    companion object {
        fun newInstance(): TermDetailsFragment = TermDetailsFragment()
    }
}
