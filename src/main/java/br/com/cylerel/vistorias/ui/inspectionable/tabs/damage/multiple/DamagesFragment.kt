/*
 * Shows the damages recorded for the current inspectionable as a list tab, with a footer total and
 * an add button that depends on Edit permission. DamagesViewModel supplies a LiveData list keyed
 * by inspectionable id, and each emission rebuilds the adapter and switches between the list and
 * an empty-state title. Tapping a damage or the add button opens DamageDialogFragment, while the
 * adapter's selection check also serves as a delete confirmation that hands removal to the view
 * model.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import app.binding.RecyclerButtons2Binding
import app.damage.adapter.DamageAdapter
import app.inspection.DamageWithChildren
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.CurrencyTextWatcher
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.template.data.model.TabPermission
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple.detail.DamageDialogFragment
import extensions.hide
import extensions.show
import java.util.Locale

class DamagesFragment : TabFragment(), DamageAdapter.DamageSelectionCallback {

    private lateinit var viewModel: DamagesViewModel

    private var _binding: RecyclerButtons2Binding? = null

    override fun isEditable(): Boolean {
        return false
    }

    private fun showDamages(damages: List<DamageWithChildren>) {
        // A new adapter is built for every emission rather than updating the old one, so the
        // footer total always comes from the adapter matching the list on screen.
        val adapter = DamageAdapter(damages, this, this)
        binding.recyclerView.adapter = adapter
        if (damages.isNotEmpty()) {
            val totalCost = adapter.totalCost
            // The footer appears only when the list is non-empty and the adapter produced a total,
            // so a null total hides it even when damages exist.
            if (totalCost != null) {
                binding.footer.show()
                // The "R$" prefix is literal text, and the number itself is formatted by
                // CurrencyTextWatcher.formatCurrency with the fragment's context.
                binding.summaryText.text =
                    String.format(
                        Locale.US,
                        "R$ %s",
                        CurrencyTextWatcher.formatCurrency(
                            requireContext(),
                            totalCost
                        )
                    )
            } else binding.footer.hide()

            binding.titleText.hide()
            binding.recyclerView.show()
        }
        else {
            // With an empty list, the title text serves as the empty-state message, and
            // onPermissionChanged sets its wording and icon.
            binding.titleText.show()
            binding.recyclerView.hide()
            binding.footer.hide()
        }
    }

    /**
     * Configura o [RecyclerView].
     */
    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.setHasFixedSize(true)
    }


    override fun onDamageSelected(damage: DamageWithChildren) = showDamageDialog(damage.damage)

    /**
     * Returns false to block selection in read-only mode. Otherwise it shows a delete confirmation
     * as a side effect and returns true at once, before the user answers.
     */
    override fun canSelect(damage: DamageWithChildren): Boolean {
        // Não permitir seleção quando em modo somente leitura
        if (!hasPermission(TabPermission.Edit)) return false

        val messageDialog = MessageDialog(requireContext(), getString(R.string.confirm_delete_damage))
        // Deletion happens only on confirm, and the dialog is dismissed after the damage is handed
        // to the view model.
        messageDialog.setConfirmListener { _ ->
            viewModel.deleteDamage(damage)
            messageDialog.dismiss()
        }
        messageDialog.show()
        return true
    }

    /**
     * Throws if read outside the view's lifetime, because _binding is null before onCreateView and
     * after onDestroyView.
     */
    private val binding: RecyclerButtons2Binding
        get() = _binding!!

    private fun showDamageDialog(damage: Damage?) {
        // Checking the tag first keeps repeated taps from stacking a second dialog while one is
        // already attached.
        val fragment = parentFragmentManager.findFragmentByTag("damageTag")
        if (fragment is DamageDialogFragment) {
            return
        }

        // A null damage means the add button was pressed, so a blank dialog is created. An
        // existing damage opens editable only under Edit permission.
        val damageFragment = if (damage == null) {
            DamageDialogFragment.createForNewDamage(viewModel.currentInspectionableId)
        } else DamageDialogFragment.newInstance(
            viewModel.currentInspectionableId,
            damage,
            hasPermission(TabPermission.Edit)
        )

        parentFragmentManager.beginTransaction()
            .add(damageFragment, "damageTag")
            .addToBackStack(null)
            .commit()
    }

    /**
     * Runs on view creation and on every permission change, so the button's tint, visibility and
     * click action follow the current Edit permission. The click reads viewModel only when tapped,
     * after onViewCreated has assigned it.
     */
    private fun setupAddButton() {
        // Atualizar a cor do botão
        ViewCompat.setBackgroundTintList(binding.button, ColorStateList.valueOf(
            InspectionPreferences.getCurrentColor(requireContext())))

        // Atualizar a ação de acordo com a permissão
        if (hasPermission(TabPermission.Edit)) {
            binding.button.show()
            binding.button.setOnClickListener { showDamageDialog(null) } }
        else binding.button.hide()
    }

    override fun getTabType(): TabType {
        return TabType.Damages
    }

    override fun getTabController(): TabViewModel {
        return viewModel
    }

    override fun onPermissionChanged() {
        // The empty-state title becomes an add prompt with an icon when editing is allowed, and
        // plain read-only text otherwise.
        if (hasPermission(TabPermission.Edit)) {
            binding.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_damage, 0, 0, 0)
            binding.titleText.text = getString(R.string.title_damage_dialog)
        } else {
            binding.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.titleText.text = getString(R.string.title_damage_dialog_read)
        }

        setupAddButton()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = RecyclerButtons2Binding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The inspection may not be loaded yet, so its type and uuid are passed as nullable
        // values.
        val inspection: Inspection? = inspectionViewModel.getInspectionData().value
        AnalyticsTracker.trackScreenView(
            requireActivity(),
            "DamagesTab",
            inspection?.inspectionType?.type,
            inspection?.uuid)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupAddButton()
        setupRecyclerView()

        // Scoped to this fragment, so the view model lives as long as the fragment, not the
        // activity.
        viewModel = ViewModelProvider(this).get(
            DamagesViewModel::class.java)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, and a null
        // list is treated as empty.
        viewModel.damages.observe(viewLifecycleOwner) { damages ->
            showDamages(damages ?: emptyList())
        }
    }
}
