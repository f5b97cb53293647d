/*
 * Renders a list of InputField definitions as a form of labels, option spinners and text inputs,
 * and keeps the values the user enters. Each row's type picks its layout through getItemViewType
 * and onCreateViewHolder, and FieldViewHolder.bind fills the row from the field plus any value
 * already stored under its key. Edits from a text watcher or a spinner selection go through the
 * holder's onFieldChanged callback into onFieldEdited, which writes the values map and then tells
 * the FieldChangeListener. setItems and setValues replace the list and the map, but only setItems
 * redraws the rows.
 */
package br.com.cylerel.vistorias.signature.ui

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.MaskWatcher
import android.telephony.PhoneNumberFormattingTextWatcher as PhoneMaskWatcher
import br.com.cylerel.vistorias.signature.IdResources
import br.com.cylerel.vistorias.signature.LayoutIds
import br.com.cylerel.vistorias.signature.Signatures
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tiper.MaterialSpinner
import signature.InputField

class FieldAdapter(private val listener: FieldChangeListener) :
    RecyclerView.Adapter<FieldAdapter.FieldViewHolder>() {

    private var items: List<InputField> = emptyList()
    /**
     * Entered values keyed by InputField.key; a field without a key never gets an entry, so bind
     * receives null for it.
     */
    private var values = hashMapOf<String, String>()

    class FieldViewHolder(
        view: View,
        val onFieldChanged: (key: String, value: String) -> Unit
    ) :
        RecyclerView.ViewHolder(view) {

        private val inputView: TextInputEditText? = view.findViewById(IdResources.fieldInput)
        private val labelView: TextView? = view.findViewById(IdResources.fieldLabel)
        private val inputLayout: TextInputLayout? = view.findViewById(IdResources.fieldInputLayout)
        private val spinner: MaterialSpinner? = view.findViewById(IdResources.fieldSpinner)
        // The formatting watcher now on inputView (a MaskWatcher, the phone formatter or none),
        // kept so a later bind can swap or remove it.
        private var textWatcher: TextWatcher? = null

        fun bind(field: InputField, newValue: String?) {
            when {
                field.type == "label" -> labelView?.text = field.title
                field.type == "select" -> spinner?.apply {
                    adapter = ArrayAdapter(
                        context,
                        android.R.layout.simple_spinner_dropdown_item,
                        field.options ?: listOf()
                    )
                    setHint(field.title)

                    // A field without a key gets no selection listener, so picking one of its
                    // options is never reported.
                    field.key?.let {
                        onItemSelectedListener = SpinnerSelectionListener(field, this@FieldViewHolder, it)
                    }

                    // Falls back to the field's value, its default, then the pre-fill lookup
                    val value = newValue.takeUnless { it.isNullOrBlank() }
                        ?: field.value.takeUnless { it.isNullOrBlank() }
                        ?: field.default
                        ?: if (field.value.isNullOrBlank()) {
                            // Reached only when newValue and field.value are blank and
                            // field.default is null; a non-null default is used even when blank,
                            // because only the first two steps skip blank strings.
                            field.preFillValue.let { preFill ->
                                if (!preFill.isNullOrBlank()) Signatures.getEnvelopeField(preFill) else ""
                            }
                        } else {
                            ""
                        }

                    // Only an exact match moves the spinner: with options ["A", "B"] and value "B"
                    // the position is 1, while a value not in the list, or null options, gives -1
                    // and leaves the selection as it was.
                    value?.let { fieldValue ->
                        val position =
                            field.options?.indexOfFirst { it == fieldValue } ?: -1
                        if (position >= 0) setSelection(position)
                    }
                }
                else -> {
                    // An empty stored value still wins over field.value, since only null falls
                    // back here.
                    inputView?.setText(newValue ?: field.value)
                    inputLayout?.hint = field.title
                    inputView?.inputType = when (field.type) {
                        "number" -> InputType.TYPE_CLASS_NUMBER
                        "phone" -> InputType.TYPE_CLASS_PHONE
                        "time" -> InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_TIME
                        "dateTime" -> InputType.TYPE_CLASS_DATETIME
                        "textPersonName" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                        "textEmailAddress" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        "textPostalAddress" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                        else -> InputType.TYPE_CLASS_TEXT
                    }

                    // Only a positive maxlength installs a length filter, which replaces the
                    // view's filters; zero or negative leaves them unchanged.
                    field.maxlength?.toInt()?.let {
                        if (it > 0) {
                            inputView?.filters = arrayOf(InputFilter.LengthFilter(it))
                        }
                    }

                    // Added after setText, so the text this bind places is not reported by this
                    // watcher; each later change reports the whole current text under the field's
                    // key.
                    field.key?.let { key ->
                        inputView?.let { editText ->
                            editText.addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(
                                    s: CharSequence?, start: Int, count: Int, after: Int
                                ) = Unit

                                override fun onTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) = Unit

                                override fun afterTextChanged(editable: Editable?) {
                                    onFieldChanged(key, editable.toString())
                                }
                            })
                        }
                    }

                    // The formatter changes only when it must: a non-blank mask installs a
                    // MaskWatcher unless one with that mask is already there, a maskless phone
                    // field gets the platform phone formatter, and a maskless non-phone field
                    // loses any formatter. The key-reporting watcher is not kept in textWatcher,
                    // so these branches leave it attached.
                    if (!field.mask.isNullOrBlank() && ((textWatcher as? MaskWatcher)?.mask != field.mask)) {
                        inputView?.removeTextChangedListener(textWatcher)
                        textWatcher = MaskWatcher(inputView, field.mask)
                        inputView?.addTextChangedListener(textWatcher)
                    } else if (field.mask.isNullOrBlank() && field.type == "phone" && textWatcher !is PhoneMaskWatcher) {
                        inputView?.removeTextChangedListener(textWatcher)
                        textWatcher = PhoneMaskWatcher()
                        inputView?.addTextChangedListener(textWatcher)
                    } else if (field.mask.isNullOrBlank() && field.type != "phone") {
                        if (textWatcher != null) {
                            inputView?.removeTextChangedListener(textWatcher)
                            textWatcher = null
                        }
                    }
                }
            }
        }

        // Turns a selected position back into the option text and reports it under the captured
        // key; null options report an empty string.
        class SpinnerSelectionListener(
            private val field: InputField,
            private val holder: FieldViewHolder,
            private val key: String
        ) : MaterialSpinner.OnItemSelectedListener {
            override fun onItemSelected(parent: MaterialSpinner, view: View?, position: Int, id: Long) {
                holder.onFieldChanged(key, field.options?.get(position) ?: "")
            }

            override fun onNothingSelected(parent: MaterialSpinner) = Unit
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Codes 1 for label, 2 for select and 0 for every other type; onCreateViewHolder maps the same
     * codes to layouts, so both must change together.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].type == "label")
            1
        else if (items[position].type == "select")
            2
        else
            0
    }

    override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
        // Keeps this holder from being reused for another position while it still carries the
        // watchers and listeners bind attached.
        holder.setIsRecyclable(false)
        holder.bind(items[position], items[position].key?.let { values[it] })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
        val layoutId = when (viewType) {
            1 -> LayoutIds.itemFieldLabel
            2 -> LayoutIds.itemFieldSelect
            else -> LayoutIds.itemFieldInput
        }
        val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        // Edits reach onFieldEdited, so the values map is updated before the listener hears of the
        // change.
        return FieldViewHolder(itemView, ::onFieldEdited)
    }

    /**
     * Stores the edited value and notifies the listener
     */
    private fun onFieldEdited(key: String, value: String) {
        values[key] = value
        listener.onFieldEdited(key, value)
    }

    /**
     * Every row is rebound; values entered earlier stay in the map and reappear for fields with
     * matching keys.
     */
    fun setItems(value: List<InputField>) {
        items = value
        notifyDataSetChanged()
    }

    /**
     * Replaces the values the view holders show in [FieldViewHolder.bind]
     */
    fun setValues(newValues: HashMap<String, String>) {
        // The map is kept by reference, so later edits are written into the caller's map; nothing
        // is redrawn, so visible rows show old content until bound again.
        values = newValues
    }
}
