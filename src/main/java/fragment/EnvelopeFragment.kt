/*
 * Shows an envelope screen with a term title, an editable list of term fields and a list of signee
 * items, all driven by an EnvelopeViewModel scoped to the host activity. onCreate obtains the view
 * model, onCreateView inflates the binding, and onViewCreated wires click handlers and LiveData
 * observers tied to viewLifecycleOwner, so updates stop when the view is destroyed. Field edits
 * and item clicks flow back into the view model through the two listener interfaces. Choosing a
 * signee sets role and name in the view model before asking EnvelopeActivity to show it. On pause,
 * changed term details are saved and the keyboard is hidden.
 */
package fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.KeyboardUtils
import app.signature.databinding.ListHeaderBinding
import app.storage.KeyboardState
import app.storage.KeyboardVisibilityLiveData
import br.com.cylerel.vistorias.signature.SignatureIds
import br.com.cylerel.vistorias.signature.Signatures
import br.com.cylerel.vistorias.signature.SignatureStrings
import br.com.cylerel.vistorias.signature.ui.EnvelopeActivity
import br.com.cylerel.vistorias.signature.ui.EnvelopeViewModel
import br.com.cylerel.vistorias.signature.ui.FieldAdapter
import br.com.cylerel.vistorias.signature.ui.FieldChangeListener
import br.com.cylerel.vistorias.signature.ui.envelope.EnvelopeItemListener
import br.com.cylerel.vistorias.signature.ui.envelope.EnvelopeItemsRecyclerViewAdapter
import androidx.core.content.ContextCompat as ContextColors
import extensions.hide
import extensions.show
import signature.Identifiable
import signature.InputField
import signature.SigneeListItem
import signature.SigneeTemplate
import signature.Term

class EnvelopeFragment : Fragment(), FieldChangeListener, EnvelopeItemListener {

    private var binding: ListHeaderBinding? = null
    /**
     * Only non-null from onCreateView until onDestroyView; access outside that window throws.
     */
    private val requireBinding get() = binding!!

    /**
     * Set in onCreate, which runs before onCreateView, so every observer registered in initViews
     * can use it.
     */
    private lateinit var viewModel: EnvelopeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ListHeaderBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * initTermList runs before the observers are registered, so secondList already has the adapter
     * that submitItems casts to.
     */
    private fun initViews() {
        requireBinding.imageView.setOnClickListener(::onBackClicked)
        initTermList()
        initSigneeList()
        initAddSigneeButton()
    }

    /**
     * The adapter receives this fragment as its EnvelopeItemListener, so taps on rows arrive in
     * onItemClicked. If the divider drawable resolves to null, the decoration keeps its default
     * divider.
     */
    private fun initTermList() {
        requireBinding.secondList.run {
            layoutManager = LinearLayoutManager(context)
            adapter = EnvelopeItemsRecyclerViewAdapter(this@EnvelopeFragment)
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val drawable = ContextColors.getDrawable(requireContext(), SignatureIds.divider)
            if (drawable != null) {
                dividerItemDecoration.setDrawable(drawable)
            }
            addItemDecoration(dividerItemDecoration)
        }
    }

    private fun initSigneeList() {
        // Each observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and added again when the view is recreated.
        viewModel.getSignees().observe(viewLifecycleOwner, FunctionObserver(::submitItems))
        KeyboardVisibilityLiveData(requireView()).observe(viewLifecycleOwner, FunctionObserver(::updateSigneesVisibility))
        viewModel.getTermFields().observe(viewLifecycleOwner, FunctionObserver(::updateSignees))
        viewModel.getTerm().observe(viewLifecycleOwner, FunctionObserver(::showEnvelopeTitle))
        viewModel.getFieldErrorMessage().observe(viewLifecycleOwner, FunctionObserver(::showError))
    }

    private fun initAddSigneeButton() {
        // The background is only replaced when a primary color is configured; otherwise the
        // layout's own background stays.
        Signatures.config.primaryColor?.run {
            val buttonColor = this
            requireBinding.actionButton.setBackgroundColor(buttonColor)
        }
        requireBinding.actionButton.setOnClickListener(::onAddSigneeClicked)
        viewModel.getAvailableSigneeOptions().observe(viewLifecycleOwner, FunctionObserver(::updateAddSigneeButton))
        viewModel.getAvailableTermOptions().observe(viewLifecycleOwner, FunctionObserver(::showSigneePicker))
    }

    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onAddSigneeClicked(view: View) {
        viewModel.openCreateNewSigneeList()
    }

    /**
     * The add button is visible only while at least one signee template is available; null counts
     * as empty.
     */
    private fun updateAddSigneeButton(signees: List<SigneeTemplate>?) {
        val button = requireBinding.actionButton
        if (signees.isNullOrEmpty()) {
            button.hide()
        } else {
            button.show()
        }
    }

    private fun showSigneePicker(signees: List<SigneeTemplate>?) {
        if (signees.isNullOrEmpty()) {
            return
        }
        // The options are cleared in the view model before the dialog opens, so this picker is
        // driven by a value that is consumed on use.
        viewModel.clearAvailableTermOptions()
        // Templates without a title appear as "*", so ["Buyer", null] shows as ["Buyer", "*"].
        val signeeTitles: Array<CharSequence> = signees.map { it.title ?: "*" }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setTitle(SignatureStrings.chooseSigneeTitle)
            .setItems(signeeTitles) { dialog: DialogInterface, index: Int -> onSigneeSelected(signees, dialog, index) }
            .create()
            .show()
    }

    /**
     * The dialog index refers to the same list passed to the builder. Old signee field values are
     * cleared, and showSignee is called with no id, unlike onItemClicked.
     */
    private fun onSigneeSelected(signees: List<SigneeTemplate>, dialog: DialogInterface, index: Int) {
        dialog.dismiss()
        viewModel.setSigneeRole(signees[index].type)
        viewModel.setSigneeName(signees[index].title)
        viewModel.clearSigneeFieldValues()
        (activity as? EnvelopeActivity)?.showSignee()
    }

    /**
     * Throws ClassCastException if secondList holds any other adapter type.
     */
    private fun submitItems(items: List<Identifiable>) {
        val adapter = requireBinding.secondList.adapter as EnvelopeItemsRecyclerViewAdapter
        adapter.setItems(items)
    }

    /**
     * The frame is hidden while the keyboard is open. When it closes, the frame is shown again
     * only if a term is loaded; otherwise it keeps its current visibility.
     */
    private fun updateSigneesVisibility(keyboardState: KeyboardState) {
        val staticFrame = requireBinding.frameContainer
        if (keyboardState is KeyboardState.Open) {
            staticFrame.hide()
            return
        }
        val term = viewModel.getTerm().value
        if (term != null) {
            staticFrame.show()
        }
    }

    /**
     * The FieldAdapter is created on the first delivery. Current values are passed before the
     * field list, and a null list becomes empty, which clears the rows.
     */
    private fun updateSignees(signees: List<InputField>?) {
        val binding = requireBinding
        if (binding.firstList.adapter == null) {
            binding.firstList.adapter = FieldAdapter(this)
        }
        val fieldAdapter = binding.firstList.getAdapter() as? FieldAdapter? ?: return
        fieldAdapter.setValues(viewModel.getTermFieldValues())
        fieldAdapter.setItems(signees ?: emptyList())
    }

    private fun showEnvelopeTitle(term: Term?) {
        // A null term or a null title leaves the previous title on screen.
        val title = term?.title ?: return
        requireBinding.titleText.text = title
    }

    private fun showError(errorMessage: String?) {
        if (errorMessage == null) {
            return
        }
        // The message is shown once and then cleared in the view model.
        Toast.makeText(requireContext(), getString(SignatureStrings.fieldErrorMessage, errorMessage), Toast.LENGTH_LONG).show()
        viewModel.clearFieldErrorMessage()
    }

    /**
     * Items that are not SigneeListItem set role and name to null, but the activity is still asked
     * to show the signee using the item's id.
     */
    override fun onItemClicked(item: Identifiable) {
        val signee = item as? SigneeListItem
        viewModel.setSigneeRole(signee?.type)
        viewModel.setSigneeName(signee?.signeeTitle)
        val activity = activity as? EnvelopeActivity
        activity?.showSignee(item.getId())
    }

    /**
     * Each edit is stored in the view model under its field key.
     */
    override fun onFieldEdited(key: String, value: String) {
        viewModel.setTermFieldValue(key, value)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding prevents the view from being held after its lifetime;
        // requireBinding throws from here until the next onCreateView.
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(EnvelopeViewModel::class.java)
    }

    override fun onPause() {
        // Pending term changes are saved before super.onPause runs.
        viewModel.saveTermDetailsIfChanged()
        KeyboardUtils.hideKeyboardFromActivity(activity)
        super.onPause()
    }

    companion object {
        fun create(): EnvelopeFragment {
            return EnvelopeFragment()
        }
    }
}
