/*
 * Renders a dynamic form from a list of FieldItem rows in a RecyclerView and collects the answers
 * in one key-to-value map. Each field's type selects one of three layouts: label, select or text.
 * Each FieldViewHolder binds its field and starts from the stored value when the field's key
 * already has one. Text edits and spinner selections go back through the holder's onFieldChanged
 * callback, which stores the value under the field key and forwards it to EnvelopeCallbacks.
 * Assigning fields redraws the whole list.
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
import br.com.cylerel.vistorias.signature.LayoutIds
import br.com.cylerel.vistorias.signature.Signatures
import br.com.cylerel.vistorias.signature.ViewIds
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tiper.MaterialSpinner
import forms.FieldItem
import watchers.MaskTextWatcher
import watchers.PhoneTextWatcher

class FieldsAdapter(
    val listener: EnvelopeCallbacks
) :
    RecyclerView.Adapter<FieldsAdapter.FieldViewHolder>() {

    /**
     * Answers keyed by FieldItem.key. They are read at bind time as the initial value and written
     * on every change, so a value the user entered is restored when its row is bound again.
     */
    var values = hashMapOf<String, String>()

    var fields: List<FieldItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = fields.size

    /**
     * Only "label" and "select" get their own view types. Every other type, including number,
     * phone and unknown ones, shares type 0 and the text layout. These codes must match the ones
     * in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val inputType = fields[position].type
        return when (inputType) {
            "label" -> 1
            "select" -> 2
            else -> {
                0
            }
        }
    }

    override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
        // Marks the holder as not reusable for other items, so the watchers and spinner listener
        // that bind attaches are not carried over to another field's view.
        holder.setIsRecyclable(false)
        // Fields without a key get null here and start from their own value.
        holder.bind(fields[position], fields[position].key?.let {
            values[it]
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layoutId = when (viewType) {
            1 -> LayoutIds.fieldLabel
            2 -> LayoutIds.fieldSelect
            else -> {
                LayoutIds.fieldText
            }
        }

        // Every holder's callback closes over this adapter, so all holders write into the same
        // values map before the listener is notified.
        return FieldViewHolder(inflater.inflate(layoutId, parent, false)) { key, value ->
            values[key] = value
            listener.onFieldChanged(key, value)
        }
    }

    class FieldViewHolder(
        view: View,
        val onFieldChanged: (String, String) -> Unit
    ) :
        RecyclerView.ViewHolder(view) {

        /**
         * Which of these views exist depends on the inflated layout; a view the layout lacks comes
         * back null, which is why bind uses safe calls.
         */
        private val inputLayout = view.findViewById<TextInputLayout>(ViewIds.inputLayout)
        private val inputEditText = view.findViewById<TextInputEditText>(ViewIds.input)
        private val labelView = view.findViewById<TextView>(ViewIds.label)
        private val spinner = view.findViewById<MaterialSpinner>(ViewIds.spinner)

        /**
         * Holds only the formatting watcher (mask or phone) attached to the field, so it can be
         * swapped or removed on rebind. The key-reporting watcher that bind adds is not tracked
         * here.
         */
        private var textWatcher: TextWatcher? = null

        fun bind(component: FieldItem, initialValue: String?) {
            var newValue = initialValue
            when (val inputType = component.type) {
                "label" -> {
                    labelView?.text = component.label
                }

                "select" -> {
                    // A field with null options gets an empty dropdown.
                    spinner?.setAdapter(
                        ArrayAdapter(
                            spinner.context,
                            android.R.layout.simple_spinner_dropdown_item,
                            component.options.orEmpty()
                        )
                    )

                    spinner.setHint(component.label)

                    // Only keyed select fields report selections; a select without a key never
                    // changes values.
                    component.key?.let {
                        spinner.onItemSelectedListener =
                            SpinnerItemSelectedListener(
                                component,
                                this,
                                it
                            )
                    }
                    // With no stored value, the initial value is chosen in this order:
                    // component.value if non-blank, else defaultValue if non-null (even when
                    // blank), else Signatures.resolveValue(source) if source is non-blank, else
                    // "". For example, value null, defaultValue null and source "x" give
                    // Signatures.resolveValue("x").
                    if (newValue.isNullOrBlank()) {
                        if (component.value.isNullOrBlank().not()) {
                            newValue = component.value
                        } else if (component.defaultValue != null) {
                            newValue = component.defaultValue
                        } else if (component.value.isNullOrBlank() && component.source.isNullOrBlank()
                                .not()
                        ) {
                            newValue = Signatures.resolveValue(component.source)
                        } else {
                            newValue = ""
                        }
                    }
                    newValue?.let {
                        // Matching is by exact string. With options [A, B] and value "B", index is
                        // 1. A value not in the list, or null options (index -1), leaves the
                        // spinner unselected.
                        val index = component.options?.indexOf(it) ?: -1
                        if (index >= 0) {
                            spinner.setSelection(index)
                        }
                    }
                }

                else -> {
                    // A stored value wins over component.value. Text fields do no defaultValue or
                    // source lookup.
                    inputEditText?.setText(newValue ?: component.value)
                    inputLayout?.hint = component.label

                    // Unrecognised types, including "select" and "label", which never reach this
                    // branch, fall back to plain text input.
                    val inputTypeId = when (inputType) {
                        "number" -> {
                            InputType.TYPE_CLASS_NUMBER
                        }

                        "phone" -> {
                            InputType.TYPE_CLASS_PHONE
                        }

                        "textPersonName" -> {
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                        }

                        "textPostalAddress" -> {
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                        }

                        "textEmailAddress" -> {
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        }

                        "dateTime" -> {
                            InputType.TYPE_CLASS_DATETIME
                        }

                        "time" -> {
                            InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_TIME
                        }

                        else -> {
                            InputType.TYPE_CLASS_TEXT
                        }
                    }
                    inputEditText?.inputType = inputTypeId

                    // A positive limit caps input length, so 20 allows at most 20 characters. Zero
                    // or a negative value leaves the existing filters in place.
                    component.maxLength?.toInt()?.let {
                        if (it > 0) {
                            inputEditText?.filters = arrayOf(InputFilter.LengthFilter(it))
                        }
                    }

                    // Added after setText, so the initial text is not reported; every later change
                    // is sent under the field key.
                    component.key?.let {id ->
                        inputEditText?.addTextChangedListener(object : TextWatcher {
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                            override fun afterTextChanged(s: Editable?) {
                                onFieldChanged(id, s.toString())
                            }
                        })
                    }

                    // A mask takes priority over phone formatting, so a masked phone field gets
                    // only the MaskTextWatcher. The watcher is replaced only when the mask
                    // differs, so rebinding with the same mask keeps the current one.
                    if (component.mask.isNullOrBlank().not()) {
                        val listener = textWatcher as? MaskTextWatcher

                        if (listener?.mask != component.mask) {
                            inputEditText?.removeTextChangedListener(textWatcher)

                            val maskedWatcher =
                                MaskTextWatcher(inputEditText, component.mask)
                            textWatcher = maskedWatcher
                            inputEditText?.addTextChangedListener(maskedWatcher)
                        }
                        // Returning ends bind here, which skips the phone setup and the watcher
                        // cleanup below.
                        return
                    }

                    // A PhoneTextWatcher carries no settings, so an existing one is kept and a new
                    // one is added only when none is attached.
                    if (inputType == "phone") {
                        val listener = textWatcher as? PhoneTextWatcher

                        if (listener == null) {
                            inputEditText?.removeTextChangedListener(textWatcher)

                            val maskedWatcher = PhoneTextWatcher()
                            textWatcher = maskedWatcher
                            inputEditText?.addTextChangedListener(maskedWatcher)
                        }
                        return
                    }

                    // Plain fields drop any formatting watcher left from an earlier bind of this
                    // holder.
                    if (textWatcher != null) {
                        inputEditText?.removeTextChangedListener(textWatcher)
                        textWatcher = null
                    }
                }
            }
        }

        /**
         * Turns a spinner position into the option string. The position indexes field.options, the
         * same list given to the ArrayAdapter in bind.
         */
        class SpinnerItemSelectedListener(
            private val field: FieldItem,
            private val holder: FieldViewHolder,
            private val key: String
        ) : MaterialSpinner.OnItemSelectedListener {
            override fun onItemSelected(parent: MaterialSpinner, view: View?, position: Int, id: Long) {
                // If options is null, an empty string is reported.
                holder.onFieldChanged(key, field.options?.get(position) ?: "")
            }

            /**
             * Clearing the selection reports nothing, so the last stored value stays in values.
             */
            override fun onNothingSelected(parent: MaterialSpinner) {
            }
        }
    }
}
