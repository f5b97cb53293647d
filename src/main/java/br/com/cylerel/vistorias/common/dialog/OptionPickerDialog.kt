/*
 * Shows a picker for one text option, anchored at an input view, with an optional filter field
 * that narrows the list as the user types. newInstance measures the anchor and packs its position,
 * width, options and settings into arguments. onViewCreated reads them back, positions the window
 * and builds the views in setupViews. A choice is reported through the shared SelectionListener
 * when a row is tapped, when Done is pressed or when confirm is clicked, and the dialog then
 * dismisses. selectedText follows both the chosen row and the typed filter, and
 * onSaveInstanceState keeps it so a recreated dialog restores what was typed.
 */
package br.com.cylerel.vistorias.common.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import br.com.cylerel.vistorias.R
import core.Callback as ActionCallback
import device.DeviceUtils
import app.storage.BitmapUtils
import java.util.ArrayList
import kotlin.math.roundToInt
import br.com.cylerel.vistorias.common.list.OptionListAdapter

class OptionPickerDialog : DialogFragment() {

    private var title: String? = null
    private var selectedText: String? = null
    /**
     * A value of -1 means no length limit. Any other value, 0 included, becomes an
     * InputFilter.LengthFilter on the filter field.
     */
    private var maxLength: Int = 0
    private var xPosition = 0
    private var yPosition = 0
    private var width = 0
    /**
     * When false, the filter field is hidden if it starts empty, or shown but disabled if it
     * starts with unlisted text.
     */
    private var creatable: Boolean = false

    private var rootView: View? = null
    private var iconView: ImageView? = null
    private var onDismissCallback: ActionCallback? = null
    private var optionList: ArrayList<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_option_picker, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        super.onViewCreated(view, savedInstanceState)

        rootView = view

        // A first creation reads the newInstance bundle. A recreation reads the keys written in
        // onSaveInstanceState, which must match readArguments.
        if (savedInstanceState == null) {
            readArguments(arguments)
        } else {
            readArguments(savedInstanceState)
        }

        // configureWindow must run after readArguments, because it uses the position just read.
        configureWindow()
        setupViews()

        // Ajustar largura da janela
        rootView!!.findViewById<View>(R.id.root_view).minimumWidth = width
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Set in onCreateDialog, before the window is shown, so the animation also applies on
        // entry.
        dialog.window!!.attributes.windowAnimations = R.anim.option_picker_animation
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Preservar valores em caso de mudança de orientação.
        outState.putString("title", title)
        // This holds the latest filter text or tapped row, not only the initial value.
        outState.putString("selectedText", selectedText)
        outState.putStringArrayList("optionArray", optionList)
        outState.putInt("maxLength", maxLength)
        outState.putInt("xPosition", xPosition)
        outState.putInt("yPosition", yPosition)
        outState.putInt("width", width)
        outState.putBoolean("creatable", creatable)
        super.onSaveInstanceState(outState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.call()
    }

    private fun setupViews() {
        val titleView = rootView!!.findViewById<TextView>(R.id.option_picker_title)
        titleView.text = title

        val filterLayout = rootView!!.findViewById<LinearLayout>(R.id.filter_text_layout)
        val filterText = rootView!!.findViewById<EditText>(R.id.filter_text)
        filterText.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        filterText.imeOptions = EditorInfo.IME_ACTION_DONE

        if (maxLength != -1) {
            filterText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }

        iconView = rootView!!.findViewById(R.id.filter_text_icon)

        val buttonConfirm = rootView!!.findViewById<Button>(R.id.option_picker_ok_button)
        buttonConfirm.setOnClickListener { onConfirmClicked(it) }

        val buttonCancel = rootView!!.findViewById<Button>(R.id.option_picker_cancel_button)
        buttonCancel.setOnClickListener { onCancelClicked(it) }

        // Looks for the initial text in the list, ignoring case. The index marks that row in the
        // adapter and scrolls the list to it.
        var selectionIndex = -1
        for (i in 0 until optionList!!.size) {
            if (optionList!![i].equals(selectedText, ignoreCase = true)) {
                selectionIndex = i
                break
            }
        }

        // Manter texto não listado digitado anteriormente
        if (selectionIndex == -1 && selectedText!!.isNotEmpty()) {
            filterText.setText(selectedText)
            iconView?.setImageResource(R.drawable.ic_search)
        }

        val optionsListView = rootView!!.findViewById<ListView>(R.id.options_list_view)
        val optionsAdapter = OptionListAdapter(rootView!!.context, optionList, selectionIndex)
        optionsListView.adapter = optionsAdapter

        if (selectionIndex >= 0) optionsListView.setSelection(selectionIndex)
        optionsListView.setOnItemClickListener { parent, view, position, id ->
            onOptionItemClicked(parent, view, position, id)
        }

        // Hackzinho para mostrar meia linha oculta mostrando que é possivel scrollar
        if (optionsAdapter.count > 5) {
            // Obter altura de um item da lista
            val view = optionsAdapter.getView(0, null, optionsListView)
            view.measure(0, 0)
            val height = 5.5 * view.measuredHeight
            optionsListView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
        }

        // Configurar filtragem...
        filterText.setOnEditorActionListener { v, actionId, _ ->
            onEditorAction(v, actionId)
        }

        filterText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                selectedText = editable.toString()
                // Keeps the options containing the typed text anywhere, ignoring case. The new
                // adapter gets -1, so no row is marked as selected.
                val filteredList = ArrayList(optionList!!.filter { it.contains(selectedText!!, ignoreCase = true) })
                optionsListView.adapter = OptionListAdapter(rootView!!.context, filteredList, -1)
                iconView?.setImageResource(R.drawable.ic_search)
            }
        })

        if (!creatable) {
            if (filterText.text.toString().isEmpty()) {
                // Sem texto digitado e sem permitir criação, não mostrar o campo de busca
                filterLayout.visibility = View.GONE
            } else {
                // É uma opção especifica, desabilitar edição
                filterText.isEnabled = false
            }
        }

        // Focar na lista de ao invéz da busca
        optionsListView.requestFocus()
    }

    private fun configureWindow() {
        isCancelable = true
        dialog!!.setCancelable(true)
        dialog!!.setCanceledOnTouchOutside(true)

        val window = dialog!!.window
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the picker undimmed.
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) // Remover o escurecimento do fundo
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Adicionamos -5dp de offset
        window.setGravity(Gravity.START or Gravity.TOP)
        // The window is shifted 5dp left and up from the anchor. If dpToPx gives 10px for an
        // anchor at (200, 300), the window lands at (190, 290).
        val offset = BitmapUtils.dpToPx(requireActivity(), 5f)
        val params = window.attributes
        params.x = (xPosition - offset).toInt()
        params.y = (yPosition - offset).toInt()

        window.attributes = params
    }

    private fun readArguments(bundle: Bundle?) {
        title = bundle!!.getString("title")
        selectedText = bundle.getString("selectedText")
        optionList = bundle.getStringArrayList("optionArray")
        maxLength = bundle.getInt("maxLength")
        xPosition = bundle.getInt("xPosition")
        yPosition = bundle.getInt("yPosition")
        width = bundle.getInt("width")
        // creatable defaults to false when the key is missing. The other keys rely on Bundle
        // defaults.
        creatable = bundle.getBoolean("creatable", false)
    }

    private fun onConfirmClicked(view: View) {
        // trim with it <= ' ' strips spaces and control characters from both ends before the text
        // is matched.
        listener!!.onOptionSelected(matchOption(selectedText!!.trim { it <= ' ' }))
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onOptionItemClicked(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Reports the text shown in the tapped row, so it works the same for the full list and for
        // a filtered one.
        val optionViewText = view.findViewById<TextView>(R.id.item_option_text_view)
        selectedText = optionViewText.text.toString()
        listener!!.onOptionSelected(selectedText)
        dismiss()
    }

    /**
     * Only the IME Done action confirms. Returning false for other actions leaves them to the
     * default handling.
     */
    private fun onEditorAction(v: TextView, actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            selectedText = v.text.toString().trim { it <= ' ' }
            listener!!.onOptionSelected(matchOption(selectedText!!))
            dismiss()
            return true
        }

        return false
    }

    /**
     * Returns the option's own spelling when one matches, ignoring case. For example, typed "casa"
     * with "Casa" in the list returns "Casa". Unlisted text comes back unchanged.
     */
    private fun matchOption(selectedText: String): String {
        for (option in optionList!!) {
            if (option.equals(selectedText, ignoreCase = true)) {
                return option
            }
        }
        return selectedText
    }

    fun setOnDismissCallback(onDismissCallback: ActionCallback?) {
        this.onDismissCallback = onDismissCallback
    }

    /**
     * Stored in the companion, so the last listener set applies to every picker instance.
     */
    fun setTextChangeListener(textChangeListener: SelectionListener?) {
        listener = textChangeListener
    }

    interface SelectionListener {
        fun onOptionSelected(text: String?)
    }

    companion object {
        private var listener: SelectionListener? = null

        @JvmStatic
        fun newInstance(
            activity: Activity,
            parentView: View,
            title: String?,
            selectedText: String,
            optionArray: ArrayList<String>?,
            maxLength: Int,
            creatable: Boolean
        ): OptionPickerDialog {
            // Configurar dialog e seus argumentos
            val args = Bundle()

            // Utilizamos o input como base pra sua exibição na tela
            val location = IntArray(2)
            parentView.getLocationInWindow(location)
            val xPos = location[0]
            // The status bar height is subtracted from the window-relative y coordinate of the
            // anchor.
            val yPos = location[1] - BitmapUtils.getStatusBarHeight(activity)
            // A narrow anchor widens the picker. For example, an anchor of 100px that
            // DeviceUtils.dpWidth reports as under 124 gives a width of 160px.
            val width = if (DeviceUtils.dpWidth(activity, parentView.width) < 124) {
                (parentView.width * 1.6).roundToInt()
            } else {
                parentView.width
            }

            args.putInt("xPosition", xPos)
            args.putInt("yPosition", yPos)
            args.putInt("width", width)
            args.putBoolean("creatable", creatable)

            args.putString("title", title)
            // Both branches store the text, so the "selectedText" key is always present as a
            // non-null string.
            if (selectedText.isNotEmpty()) {
                args.putString("selectedText", selectedText)
            } else {
                args.putString("selectedText", "")
            }

            args.putStringArrayList("optionArray", optionArray)
            args.putInt("maxLength", maxLength)

            val newFragment = OptionPickerDialog()
            newFragment.arguments = args
            return newFragment
        }
    }
}
