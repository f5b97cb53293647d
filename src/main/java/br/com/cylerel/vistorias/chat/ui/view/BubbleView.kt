/*
 * Provides the shared chat bubble shell: it inflates a common layout, puts the subclass's content
 * view into it, and offers setters for side, frame, status icon, time and date. Call setSourceType
 * before setPosition, because the frame drawable that setPosition picks depends on the current
 * source type. Subclasses supply their content through getContentView, which the base constructor
 * calls, so the content exists before any subclass looks up its views.
 */
package br.com.cylerel.vistorias.chat.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.model.MessageStatus
import br.com.cylerel.vistorias.chat.ui.common.Colors

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class BubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val colors: Colors
) : LinearLayout(context, attrs, defStyleAttr) {

    private val parentContentMessage: FrameLayout
    private val timeMessage: TextView
    private val dateMessage: TextView
    private val frameMessage: ImageView

    /**
     * Stays LOCAL until setSourceType changes it, so calling setPosition first picks the
     * sent-message frames.
     */
    var sourceType: SourceType = SourceType.LOCAL
        private set

    /**
     * Called from the base init block before subclass properties are initialized, so
     * implementations must not read their own fields. The returned view becomes child 0 of the
     * content frame.
     */
    abstract fun getContentView(): View

    init {
        View.inflate(context, R.layout.chat_channel_bubble_view, this)
        parentContentMessage = findViewById(R.id.parentContentMessage)
        timeMessage = findViewById(R.id.timeMessage)
        dateMessage = findViewById(R.id.dateMessage)
        frameMessage = findViewById(R.id.frameMessage)

        val padding = this.resources
            .getDimension(R.dimen.message_padding).toInt()
        val margin = this.resources
            .getDimension(R.dimen.message_margin).toInt()

        setPadding(padding, 0, padding, 0)
        // Replaces the layout params with full width and wrapped height, then adds the bottom
        // margin that separates bubbles.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        (layoutParams as LayoutParams).bottomMargin = margin
        orientation = VERTICAL

        parentContentMessage.addView(getContentView(), 0)
    }

    open fun setSourceType(sourceType: SourceType) {
        this.sourceType = sourceType
        when (sourceType) {
            SourceType.LOCAL -> gravity = Gravity.END
            SourceType.REMOTE -> gravity = Gravity.START
        }
    }

    open fun setPosition(position: MessagePosition) {
        when (position) {
            MessagePosition.TOP -> when (sourceType) {
                SourceType.LOCAL -> frameMessage.setImageResource(R.drawable.sent_message_top_frame_background)
                SourceType.REMOTE -> frameMessage.setImageResource(R.drawable.received_message_top_frame_background)
            }
            MessagePosition.BOTTOM -> when (sourceType) {
                SourceType.LOCAL -> frameMessage.setImageResource(R.drawable.sent_message_bottom_frame_background)
                SourceType.REMOTE -> frameMessage.setImageResource(R.drawable.received_message_bottom_frame_background)
            }
        }
    }

    /**
     * ERROR and PENDING both show the waiting icon at the end of the time text. Null or any other
     * status clears all compound drawables.
     */
    fun setMessageStatus(status: MessageStatus?) {
        when (status) {
            MessageStatus.ERROR,
            MessageStatus.PENDING -> timeMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_waiting, 0)
            else -> timeMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    fun setTimeMessage(date: Date?) {
        when (date) {
            null -> timeMessage.visibility = View.GONE
            else -> {
                // Uses the 24-hour clock, for example 14:05, and the US locale keeps the digits
                // ASCII.
                timeMessage.text = SimpleDateFormat("HH:mm", Locale.US).format(date)
                timeMessage.visibility = View.VISIBLE
            }
        }
    }

    fun setDateMessage(date: Date?) {
        when (date) {
            null -> dateMessage.visibility = View.GONE
            else -> {
                // Drops the weekday suffix and capitalizes the first letter
                dateMessage.text = SimpleDateFormat("EEEE, dd/MM", Locale.getDefault())
                    .format(date)
                    .replace("-feira", "")
                    .let {
                        // For example, in a Portuguese locale "segunda-feira, 05/03" becomes
                        // "segunda, 05/03" and then "Segunda, 05/03". The first character is
                        // titlecased only if it is lowercase.
                        if (it.isNotEmpty())
                            it[0].run { if (isLowerCase()) titlecase(Locale.ROOT) else toString() } + it.substring(1)
                        else
                            it
                    }
                dateMessage.visibility = View.VISIBLE
            }
        }
    }
}
