/*
 * Shows a fixed list of strings, one per row, each in the message TextView of the
 * item_selection_message layout. The list is taken once at construction and is not changed here,
 * so getItemCount and onBindViewHolder always read the same list.
 */
package app.inspection.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R

class MessageListAdapter(
    private val messages: List<String>
) : RecyclerView.Adapter<MessageListAdapter.MessageViewHolder>() {
    class MessageViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * The view is looked up once per holder, so each bind only sets the text.
         */
        private var textView: TextView = rootView.findViewById(R.id.message)

        fun getTextView(): TextView {
            return textView
        }
    }

    // ----------------------------------------------------------------------------------------

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val rootView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_selection_message, parent, false)
        return MessageViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val item = messages[position]
        holder.getTextView().text = item
    }

    override fun getItemCount(): Int {
        return messages.size
    }
}
