/*
 * Shows a signature envelope for one inspection in a dialog and fills the envelope fields from
 * that inspection's data. newInstance stores the inspection id and a cloud path prefix in the
 * arguments. onViewCreated sets the toolbar, colors a close button and embeds an EnvelopeFragment
 * if none is present. It then calls configSignatures, which gathers the inspector, the check-in
 * and checkout times, the people and the address on an IO coroutine and hands them to
 * Signatures.setEnvelopeFields. onResume reports the screen view.
 */
package br.com.cylerel.vistorias.ui.common.fragment

import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.lifecycleScope
import app.binding.ToolbarButton2Binding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.AddressRepository
import br.com.cylerel.vistorias.repository.PersonRepository
import br.com.cylerel.vistorias.signature.Signatures
import br.com.cylerel.vistorias.signature.ui.envelope.EnvelopeFragment
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import app.cloud.CloudStorage
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InspectionSignaturesFragment : ContentDialog() {
    companion object {
        fun newInstance(inspectionUUID: String, context: Context): InspectionSignaturesFragment {
            // The cloud path is resolved while a Context is at hand and travels through the
            // arguments, reaching EnvelopeFragment as its file key prefix.
            val cloudPath = CloudStorage.getCloudPath(context)

            return InspectionSignaturesFragment().apply {
                arguments = Bundle().apply {
                    putString("INSPECTION_ID_KEY", inspectionUUID)
                    putString("FILE_KEY_PREFIX", cloudPath)
                }
            }
        }
    }

    private lateinit var inspectionId: String
    private lateinit var fileKeyPrefix: String

    private var _binding: ToolbarButton2Binding? = null
    private val binding get() = _binding!!

    private fun configSignatures() {
        // Runs on the IO dispatcher because the chat lookup and the repository reads run inside
        // it. Being in lifecycleScope, the job is cancelled when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            // If no inspection is loaded yet, the inspector, the type fields and the address all
            // go out as null and the people list is empty.
            val inspection = inspectionViewModel.getInspectionData().value as Inspection?
            val inspector = inspection?.inspector
            // Index 0 holds the first check-in and index 1 the last checkout. Either may be null,
            // and then all three of its formatted strings are null.
            val pair = Chat.getChannelFirstCheckinAndLastCheckout(inspectionId)
            val entryDate = pair[0]
            val exitDate = pair[1]
            // Each date gets three renderings: the time alone (for example "14:05"), the day
            // alone, and day plus time with seconds. New formatter instances are created on every
            // run, so no SimpleDateFormat is shared between coroutines.
            val entryHourFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            val exitHourFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            val entryDateTimeFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
            val exitDateTimeFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
            val entryDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            val exitDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            // People are loaded only when the inspection has an id. Otherwise an empty list is
            // passed, not null.
            val people = inspection?.id?.let { PersonRepository().getPeople(it) } ?: emptyList()
            val address = inspection?.let { AddressRepository().getAddressByInspectionId(it.id) }

            Signatures.setEnvelopeFields(
                inspector?.name,
                inspector?.document,
                entryDate?.let { entryHourFormat.format(it) },
                entryDate?.let { entryDateFormat.format(it) },
                entryDate?.let { entryDateTimeFormat.format(it) },
                exitDate?.let { exitHourFormat.format(it) },
                exitDate?.let { exitDateFormat.format(it) },
                exitDate?.let { exitDateTimeFormat.format(it) },
                inspection?.inspectionType?.type,
                inspection?.inspectionType?.shortDescription,
                address?.getCity(),
                address?.getComplement(),
                address?.getNeighborhood(),
                address?.getNumber(),
                address?.getState(),
                address?.getStateName(),
                address?.getStreet(),
                address?.getZipcode(),
                address?.getStreetAndNumber(),
                address?.getStreetWithComplement(),
                address?.getFullLine(),
                people.map { person ->
                    signature.Person(
                        type = person.type ?: "",
                        name = person.name,
                        document = person.document
                    )
                },
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values are required. A missing value throws, so construction must go through
        // newInstance.
        inspectionId = arguments?.getString("INSPECTION_ID_KEY") ?: throw RuntimeException("")
        fileKeyPrefix = arguments?.getString("FILE_KEY_PREFIX") ?: throw RuntimeException("")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        _binding = ToolbarButton2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Released so the destroyed view is not retained.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        val inspection = inspectionViewModel.getInspectionData().value as Inspection?
        AnalyticsTracker.trackScreenView(
            activity = requireActivity(),
            screenName = "InspectionSignatures",
            inspectionType = inspection?.inspectionType?.type,
            inspectionId = inspection?.uuid
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The enter/exit animation is set on the dialog window before the content is built.
        dialog?.window?.attributes?.windowAnimations = R.anim.left_right
        val currentColor = InspectionPreferences.getCurrentColor(context)

        setupTitle()
        applyColors(currentColor)

        // The child is only added when the container is empty, so a child restored after
        // recreation is kept, not replaced or stacked.
        if (childFragmentManager.findFragmentById(R.id.signatures_container) == null) {
            // The current color is passed on so the envelope matches the tinted close button.
            val f = EnvelopeFragment.newInstance(inspectionId, fileKeyPrefix, currentColor)

            childFragmentManager.beginTransaction()
                .replace(R.id.signatures_container, f)
                .commit()
        }

        // Runs on every onViewCreated, so the envelope fields are filled again after recreation,
        // even when the child was restored.
        configSignatures()
    }

    private fun setupTitle() {
        binding.toolbar.title = getString(R.string.fragment_default_title_signatures)
    }

    private fun applyColors(color: Int) {
        // The first matching entry wins, so the disabled state (negated attribute) is listed
        // first, and every other state falls to the enabled entry.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        )

        // Colors line up with the states by index: gray when disabled, the current color when
        // enabled.
        val colors = intArrayOf(Color.GRAY, color)
        val colorStateList = ColorStateList(states, colors)

        binding.button.setTextColor(colorStateList)
        binding.button.rippleColor = colorStateList

        // The button only closes the dialog.
        binding.button.setOnClickListener {
            this.dismiss()
        }
    }
}
