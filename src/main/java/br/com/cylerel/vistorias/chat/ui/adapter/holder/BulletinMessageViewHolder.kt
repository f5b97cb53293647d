/*
 * Binds a bulletin message into a list row: the title, a group icon with its description joined to
 * the formatted send time, and a text color for the more label that depends on whether the
 * bulletin was read. Only BulletinPayload content is drawn; any other payload leaves the row as it
 * was.
 */
package br.com.cylerel.vistorias.chat.ui.adapter.holder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.model.BulletinPayload
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.ui.common.BulletinGroup
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * color tints the group icon and defaults to white.
 */
class BulletinMessageViewHolder(val rootView: View, val color: Int = Color.WHITE) : RecyclerView.ViewHolder(rootView) {

    private val titleView: TextView = rootView.findViewById(R.id.titleView)
    private val descriptionView: TextView = rootView.findViewById(R.id.descriptionView)
    private val moreView: TextView = rootView.findViewById(R.id.moreView)

    fun bind(message: Message, isRead: Boolean = false) {
        val messageDate = sdf.format(message.createdAt)
        val payload = message.content.payload

        if (payload != null && payload is BulletinPayload) {
            rootView.isActivated = isRead
            titleView.text = payload.title
            // The icon uses the constructor color, because the local color below is only declared
            // after this block.
            BulletinGroup.fromString(payload.group).let { group ->
                val context = rootView.context
                val icon = group.getIcon(context, color)
                val description = group.getDescription(context)

                descriptionView.text = "$description | $messageDate"
                descriptionView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
            }

            // Read bulletins get the lighter grey 848484 on the more label, and unread ones get
            // the darker 474747.
            val color = if (isRead) {
                Color.parseColor("#848484")
            } else {
                Color.parseColor("#474747")
            }

            moreView.setTextColor(color)


        }
    }
}

/**
 * Shared by every bulletin row. For a message sent on 5 March at 14:07 it yields 05/03, then the
 * literal joining text, then 14h07.
 */
val sdf = SimpleDateFormat("dd/MM '\u00e0s' HH'h'mm", Locale.US)
