/*
 * Shows a list of damages in a RecyclerView, one item_damage row per entry, and passes row clicks
 * to an optional callback. One listener object is built at construction and shared by every holder
 * made in onCreateViewHolder; it maps a clicked position back to the list entry. The adapter also
 * sums the cost of unresolved damages.
 */
package app.damage.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.damage.DamageViewHolder
import app.inspection.DamageWithChildren
import br.com.cylerel.vistorias.R

class DamageAdapter(
    private val damages: List<DamageWithChildren>,
    onDamageSelectedListener: DamageSelectionCallback?,
    private val fragment: Fragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val selectionListener: DamageViewHolder.Listener

    init {
        selectionListener = object : DamageViewHolder.Listener {
            override fun onClick(position: Int) {
                if (onDamageSelectedListener != null) {
                    onDamageSelectedListener.onDamageSelected(damages[position])
                }
            }

            // The long click is consumed only when a callback exists and that callback says the
            // damage can be selected; otherwise it returns false.
            override fun onLongClick(position: Int): Boolean {
                return onDamageSelectedListener != null && onDamageSelectedListener.canSelect(
                    damages[position]
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return damages.size
    }

    val totalCost: Double?
        get() {
            // Stays null unless some damage has a cost and resolved == false, so a null resolved
            // value is skipped and "no costs" differs from a zero total; for example, costs 10.0
            // (unresolved) and 5.0 (resolved) give 10.0.
            var total: Double? = null
            for (damageWithChildren in damages) {
                if (damageWithChildren.damage.cost != null && damageWithChildren.damage.resolved == false) {
                    if (total == null) {
                        total = 0.0
                    }
                    total += damageWithChildren.damage.cost!!
                }
            }
            return total
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DamageViewHolder).bind(damages[position], position, fragment)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_damage, parent, false)
        val holder = DamageViewHolder(view)
        holder.setListener(selectionListener)
        return holder
    }

    interface DamageSelectionCallback {
        fun canSelect(damage: DamageWithChildren): Boolean
        fun onDamageSelected(damage: DamageWithChildren)
    }
}
