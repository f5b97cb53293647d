/*
 * Shows a tab that lists the damages of an inspectionable item, with a total-cost row, an
 * empty-state message and an add button that depend on edit permission. onViewCreated sets up the
 * button and list, creates DamagesViewModel and observes its damages. Each emitted list rebuilds
 * the adapter and switches between list and empty state. Selecting an item opens a detail dialog,
 * and canSelect offers deletion through an options dialog. Detail dialogs share one fragment tag,
 * so a second one is not opened while the first is attached.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple

import app.damage.adapter.DamageAdapter
import app.inspection.DamageWithChildren
import extensions.hide
import extensions.show
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.CurrencyFormatter
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.template.data.model.TabPermission
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.extras.ThemeColors
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple.detail.DamageDialogFragment
import app.analytics.AnalyticsTracker
import app.binding.RecyclerButtons2Binding as FragmentDamagesTabBinding
import java.util.Locale

class DamagesTabFragment : TabFragment(), DamageAdapter.DamageSelectionCallback {

    private lateinit var viewModel: DamagesViewModel
    private var binding: FragmentDamagesTabBinding? = null
    /**
     * Throws if read before onCreateView sets binding or after onDestroy clears it.
     */
    private val _binding get() = binding!!

    override val tabType = TabType.Damages

    override val isCollapsible = false

    override val tabViewModel get() = viewModel

    /**
     * Chooses the empty-state icon and text by edit permission, then reruns setupAddButton so the
     * button follows the same check.
     */
    override fun updateEmptyView() {
        if (hasPermission(TabPermission.Edit)) {
            _binding.emptyView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_baseline_add_circle_outline_60px,
                0,
                0,
                0,
            )
            _binding.emptyView.text = getString(R.string.empty_damages_add_state)
        } else {
            _binding.emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            _binding.emptyView.text = getString(R.string.empty_damages_view_state)
        }
        setupAddButton()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = FragmentDamagesTabBinding.inflate(inflater, container, false).apply {
        binding = this
    }.root

    override fun onDestroy() {
        super.onDestroy()
        // Releases the binding, so no _binding access may happen after this point.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val inspection = activityViewModel.inspectionLiveData.value
        // When no inspection is loaded yet, the type name and number are passed as null.
        AnalyticsTracker.trackScreenView(requireActivity(), "DamagesTab", inspection?.type?.name, inspection?.number)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before viewModel is assigned, which works because only the click handler reads
        // viewModel, and it fires later.
        setupAddButton()
        setupRecyclerView()

        viewModel = ViewModelProvider(this).get(DamagesViewModel::class.java)
        // A null emission is treated as an empty list, so the empty state is shown.
        viewModel.damages.observe(viewLifecycleOwner) { showDamages(it ?: emptyList()) }
    }

    override fun onDamageSelected(damage: DamageWithChildren) {
        showDamageDialog(damage.damage)
    }

    override fun canSelect(damage: DamageWithChildren): Boolean {
        // Without edit permission, no options dialog appears and false is returned.
        if (!hasPermission(TabPermission.Edit)) return false
        val dialog = DamageOptionsDialog(requireContext(), getString(R.string.title_damages_tab))
        dialog.setDeleteClickListener {
            viewModel.deleteDamage(damage)
            // The dialog closes right after the delete request is handed to the view model.
            dialog.dismiss()
        }
        dialog.show()
        return true
    }

    private fun setupRecyclerView() {
        _binding.recyclerView.layoutManager = LinearLayoutManager(context)
        _binding.recyclerView.setHasFixedSize(true)
    }

    private fun showDamages(damages: List<DamageWithChildren>) {
        // A new adapter replaces the old one on every emission, and the total cost is read from
        // it.
        val adapter = DamageAdapter(damages, this, this)
        _binding.recyclerView.adapter = adapter
        if (damages.isNotEmpty()) {
            // When totalCost is null, the total row is hidden even though damages exist.
            adapter.totalCost?.let {
                _binding.totalDamageCostRow.show()
                val cost = CurrencyFormatter.format(requireContext(), it)
                // Locale.US affects only this format call. The prefix goes before the formatter's
                // output, so "150,00" becomes "R$ 150,00".
                _binding.totalDamageCost.text = String.format(Locale.US, "R$ %s", cost)
            } ?: run { _binding.totalDamageCostRow.hide() }
            _binding.emptyView.hide()
            _binding.recyclerView.show()
        } else {
            // An empty list also hides the total row, even if a cost was shown before.
            _binding.emptyView.show()
            _binding.recyclerView.hide()
            _binding.totalDamageCostRow.hide()
        }
    }

    private fun setupAddButton() {
        // The tint is applied whether or not the button ends up visible.
        ViewCompat.setBackgroundTintList(
            _binding.addButton,
            ColorStateList.valueOf(ThemeColors.getPrimaryColor(requireContext())),
        )
        if (hasPermission(TabPermission.Edit)) {
            _binding.addButton.show()
            _binding.addButton.setOnClickListener { onAddClicked() }
        } else {
            _binding.addButton.hide()
        }
    }

    private fun onAddClicked() {
        showDamageDialog(null)
    }

    private fun showDamageDialog(damage: Damage?) {
        // Returns early if a detail dialog is already attached under this tag, so repeated taps
        // open only one.
        val prevDialog = parentFragmentManager.findFragmentByTag("damageTag")
        if (prevDialog is DamageDialogFragment) {
            return
        }

        // A null damage opens a blank dialog for a new entry. An existing damage is passed with an
        // editable flag taken from the permission check.
        val newDialog = if (damage == null) {
            DamageDialogFragment.createDialog(
                inspectionableId = viewModel.getInspectionableId(),
            )
        } else {
            DamageDialogFragment.createDialog(
                inspectionableId = viewModel.getInspectionableId(),
                damage = damage,
                editable = hasPermission(TabPermission.Edit),
            )
        }

        // Adding to the back stack lets Back remove the dialog by popping this transaction.
        parentFragmentManager.beginTransaction()
            .add(newDialog, "damageTag")
            .addToBackStack(null)
            .commit()
    }
}
