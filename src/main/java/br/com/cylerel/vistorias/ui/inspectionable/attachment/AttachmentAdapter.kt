/*
 * Shows attachments in a RecyclerView using the attachment_item layout, with one shared Callbacks
 * object attached to every view holder. A click or long click arrives as a position; Callbacks
 * looks it up in the adapter's current list and passes the Attachment to the optional
 * AttachmentListener. Neither addAttachments nor clearAttachments calls a notify method, so the
 * caller must notify the adapter after changing the list.
 */
package br.com.cylerel.vistorias.ui.inspectionable.attachment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import app.inspection.Attachment

class AttachmentAdapter(
        private var attachments: MutableList<Attachment>,
        onAttachmentSelectedListener: AttachmentListener?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once and shared by all holders; it reads adapter.attachments at click time, so it
     * also sees a list swapped in by clearAttachments.
     */
    private val callbacks: AttachmentViewHolder.AttachmentActionListener = Callbacks(onAttachmentSelectedListener, this)

    override fun getItemCount() : Int = attachments.size

    fun addAttachments(attachments: List<Attachment>) {
        this.attachments.addAll(attachments)
    }

    fun clearAttachments() {
        // Assigns a new empty list instead of clearing the old one, so a list passed to the
        // constructor keeps its contents.
        this.attachments = mutableListOf<Attachment>()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AttachmentViewHolder).bind(attachments[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.attachment_item, parent, false)
        val holder = AttachmentViewHolder(view)
        holder.setListener(callbacks)
        return holder
    }

    private class Callbacks(
            private val listener: AttachmentListener?,
            private val adapter: AttachmentAdapter
        ) : AttachmentViewHolder.AttachmentActionListener {
        override fun onClick(position: Int) {
            listener?.onAttachmentClick(adapter.attachments[position])
        }

        override fun onLongClick(position: Int): Boolean {
            // Without a listener this returns false, so the long click is not consumed.
            return listener != null && listener.onAttachmentLongClick(adapter.attachments[position])
        }
    }

    interface AttachmentListener {
        fun onAttachmentClick (attachment: Attachment)
        fun onAttachmentLongClick (attachment: Attachment): Boolean
    }
}
