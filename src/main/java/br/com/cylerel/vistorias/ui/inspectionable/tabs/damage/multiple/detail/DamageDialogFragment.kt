package br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import com.google.android.material.button.MaterialButton

/**
 * Dialog around one damage of the damages tab. It holds EditDamageFragment (and the tags screen
 * that replaces it), which set the title and the two buttons. A new damage opens in keep-open
 * mode: Add saves it and closes, Done leaves without keeping it.
 */
class DamageDialogFragment : ContentDialog() {

    private val damageViewModel: DamageViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the activity-scoped view model still holds the damage being edited.
        if (savedInstanceState == null) {
            val arguments = requireArguments()
            damageViewModel.template = inspectionViewModel.getTemplate()
            damageViewModel.inspectionableId = arguments.getLong(INSPECTIONABLE_ID)
            damageViewModel.isEditable = arguments.getBoolean(EDITABLE)
            damageViewModel.isKeepOpen = !arguments.containsKey(DAMAGE_ID)
            damageViewModel.damageId = if (arguments.containsKey(DAMAGE_ID)) arguments.getLong(DAMAGE_ID) else null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_damage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.containerForEmbeddedFragment, EditDamageFragment())
                .commit()
        }
        // Saving with dismiss or deleting the damage asks the dialog to close.
        damageViewModel.dialogVisible.observe(viewLifecycleOwner) { close ->
            if (close == true) {
                damageViewModel.dismissDialog()
                dismiss()
            }
        }
    }

    // DamagesFragment adds the dialog in a back-stack transaction; closing pops that entry, so that
    // the fragment leaves its tag and + opens the next damage.
    override fun dismiss() = parentFragmentManager.popBackStack()

    fun setTitle(title: String) {
        view?.findViewById<TextView>(R.id.title_text)?.text = title
    }

    fun configurePrimaryButton(text: String, enabled: Boolean, visible: Boolean, listener: ((View) -> Unit)?) =
        configureButton(R.id.action_button, text, enabled, visible, listener)

    fun configureSecondaryButton(text: String, enabled: Boolean, visible: Boolean, listener: ((View) -> Unit)?) =
        configureButton(R.id.button, text, enabled, visible, listener)

    private fun configureButton(id: Int, text: String, enabled: Boolean, visible: Boolean, listener: ((View) -> Unit)?) {
        val button = view?.findViewById<MaterialButton>(id) ?: return
        button.text = text
        button.isEnabled = enabled
        button.visibility = if (visible) View.VISIBLE else View.GONE
        button.setOnClickListener(listener)
    }

    companion object {
        private const val INSPECTIONABLE_ID = "INSPECTIONABLE_ID"
        private const val DAMAGE_ID = "DAMAGE_ID"
        private const val EDITABLE = "EDITABLE"

        fun createForNewDamage(inspectionableId: Long): DamageDialogFragment = DamageDialogFragment().apply {
            arguments = Bundle().apply {
                putLong(INSPECTIONABLE_ID, inspectionableId)
                putBoolean(EDITABLE, true)
            }
        }

        fun newInstance(inspectionableId: Long, damage: Damage, editable: Boolean): DamageDialogFragment =
            DamageDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong(INSPECTIONABLE_ID, inspectionableId)
                    putLong(DAMAGE_ID, damage.localId)
                    putBoolean(EDITABLE, editable)
                }
            }
    }
}
