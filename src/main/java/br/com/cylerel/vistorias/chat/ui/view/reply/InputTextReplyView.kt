/*
 * A chat reply view where the user types a text answer, prefilled from the action properties, and
 * turns it into a payload. The init block inflates the layout and then runs setup, which tints the
 * widgets and wires a text watcher that keeps either a close button (empty field) or a send button
 * (some text) visible. Send reports the payload through the base class and then clears the field,
 * while close reports a cancellation. Around the base class's entry transition, the buttons and
 * hint are hidden first, then faded in, and the keyboard is raised.
 */
package br.com.cylerel.vistorias.chat.ui.view.reply

import android.content.Context
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.model.ActionProperties
import br.com.cylerel.vistorias.chat.model.LabelPayload
import br.com.cylerel.vistorias.chat.model.Payload
import br.com.cylerel.vistorias.chat.model.TextPayload
import br.com.cylerel.vistorias.chat.ui.common.Colors
import app.core.AppLogger

class InputTextReplyView(context: Context, val colors: Colors, val properties: ActionProperties.InputTextProperties) : ReplyView(context) {
    private val closeMessageButton: ImageView? by lazy {
        findViewById(R.id.closeMessageButton)
    }
    private val hintMessage: TextView? by lazy {
        findViewById(R.id.hintMessage)
    }
    private val sendMessageButton: ImageView? by lazy {
        findViewById(R.id.sendMessageButton)
    }
    private val textMessage: EditText? by lazy {
        findViewById(R.id.textMessage)
    }
    private val buttonsContainer: LinearLayout? by lazy {
        findViewById(R.id.buttonsContainer)
    }

    /**
     * Keeps one of the two buttons visible as the user types. Here a field holding only spaces
     * counts as non-empty and shows send, unlike the blank check in setup.
     */
    private val messageFieldWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (s.isEmpty()) {
                showCloseButton()
            } else {
                showSendButton()
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Inflation must come first: the lazy findViewById lookups cache their first result, so
     * touching them before inflating would keep them null for good.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(getViewResource(), this, true)

        setup()
    }

    private fun setup() {
        hintMessage?.text = properties.hint
        textMessage?.setText(properties.message)
        // The listener is attached after the prefilled text is set, so that text does not fire it,
        // and the initial button state is chosen below instead.
        textMessage?.addTextChangedListener(messageFieldWatcher)

        hintMessage?.setTextColor(colors.primary)
        // SRC_ATOP paints the primary color only over the drawable's opaque pixels, keeping its
        // shape.
        textMessage?.background?.setColorFilter(colors.primary, PorterDuff.Mode.SRC_ATOP)
        sendMessageButton?.background?.setColorFilter(colors.primary, PorterDuff.Mode.SRC_ATOP)
        closeMessageButton?.background?.setColorFilter(colors.primary, PorterDuff.Mode.SRC_ATOP)
        closeMessageButton?.drawable?.setColorFilter(colors.primary, PorterDuff.Mode.SRC_ATOP)

        // A prefilled message of only whitespace counts as empty, so it starts with the close
        // button.
        if (textMessage?.text?.toString().isNullOrBlank()) {
            showCloseButton()
        } else {
            showSendButton()
        }

        closeMessageButton?.setOnClickListener {
            textMessage?.removeTextChangedListener(messageFieldWatcher)
            cancel()
        }
        sendMessageButton?.setOnClickListener {
            // The payload is read before the field is cleared, so the typed text is sent rather
            // than "". The watcher is removed first so that clearing does not swap the send button
            // for close.
            send()
            textMessage?.removeTextChangedListener(messageFieldWatcher)
            textMessage?.setText("")
        }
    }

    /**
     * With no label a plain text payload is built; otherwise the label is paired with the typed
     * text. A missing field gives an empty string.
     */
    override fun getPayload(): Payload {
        val value = textMessage?.text?.toString() ?: ""
        return when (properties.label) {
            null -> TextPayload(value)
            else -> LabelPayload(properties.label, value)
        }
    }

    override fun getViewResource(): Int = R.layout.chat_channel_action_input_text

    /**
     * The edit field is the view the base class grows from the source's width.
     */
    override fun getTransitionView(): View? = textMessage

    override fun beforeTransitionStart() {
        super.beforeTransitionStart()
        // INVISIBLE, not GONE, so they keep their space and the layout does not jump when they
        // fade back in.
        buttonsContainer?.visibility = View.INVISIBLE
        hintMessage?.visibility = View.INVISIBLE
    }

    override fun afterTransitionFinish() {
        super.afterTransitionFinish()
        // Shows the view and fades it in
        val fadeIn: (View?) -> Unit = { view ->
            view?.visibility = View.VISIBLE
            view?.alpha = 0f
            view?.animate()?.alpha(1f)?.setDuration(300)?.start()
        }
        fadeIn(buttonsContainer)
        fadeIn(hintMessage)
        // A failure to focus or to show the keyboard is logged as non-fatal instead of ending the
        // flow.
        try {
            textMessage?.requestFocus()
            val imm: InputMethodManager? = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(textMessage, InputMethodManager.SHOW_IMPLICIT)
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }

    private fun showCloseButton() {
        sendMessageButton?.visibility = View.GONE
        closeMessageButton?.visibility = View.VISIBLE
    }

    private fun showSendButton() {
        sendMessageButton?.visibility = View.VISIBLE
        closeMessageButton?.visibility = View.GONE
    }
}
