/*
 * Supplies ViewPager2 with one fragment per tab, keyed by tab id. Created fragments are cached in
 * a TabHolder map so a tab reuses its fragment, and each tab id gets a stable numeric item id,
 * which FragmentStateAdapter uses to tag and keep fragments; findFragmentAt relies on the same
 * tag. updateTabs drops cached fragments for tabs that disappear and chooses between a full
 * refresh and per-position change notifications.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui.damage.SingleDamageFragment
import br.com.cylerel.vistorias.template.data.model.Tab
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.inspectionable.tabs.checklist.CheckListFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple.DamagesFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DetailsTabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.GeneralInfoFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.note.DamageNotesTabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.observation.ObservationTabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.photo.PhotosTabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.model.InstructionsTabFragment

class TabViewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val tabs: MutableList<Tab> = mutableListOf()
    private val fragments = TabHolder()
    /**
     * Item ids are handed out in order of first request and never removed, e.g. ids "a" and "b"
     * get 0 and 1; if "a" later leaves and "c" arrives, "c" gets 2, and "a" would get 0 again if
     * it returned.
     */
    private val itemIds = HashMap<String, Long>()

    fun getTab(position: Int): Tab? {
        return if(position >= 0 && position < tabs.size){
            tabs[position]
        }else{
            null
        }
    }

    fun findFragmentAt(position: Int, childFragmentManager: FragmentManager) : TabFragment?{
        // FragmentStateAdapter tags fragments "f" plus the item id of the tab at this position;
        // null if not created yet.
        val itemId = getTab(position)?.let { getItemId(position) } ?: return null
        return childFragmentManager.findFragmentByTag("f$itemId") as TabFragment?
    }

    fun indexOfType(type: TabType): Int {
        return tabs.indexOfFirst {
            it.getType() == type
        }
    }

    fun updateTabs(newTabs: List<Tab>) {
        // collect stale keys first so the map is not modified while its keys are iterated
        fragments.keys.filter { key ->
            !newTabs.any { it.id == key }
        }.forEach { key ->
            fragments.remove(key)
        }
        // A size change replaces the whole list; with equal sizes only positions whose Tab is not
        // equal to the new one are swapped and redrawn, e.g. three tabs where only index 1 differs
        // trigger just notifyItemChanged(1).
        if (tabs.size != newTabs.size) {
            tabs.clear()
            tabs.addAll(newTabs)
            notifyDataSetChanged()
        } else {
            tabs.forEachIndexed { i, tab ->
                if (tab != newTabs[i]) {
                    tabs[i] = newTabs[i]
                    notifyItemChanged(i)
                }
            }
        }

    }


    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun getItemId(position: Int): Long {
        return itemIds.getOrPut(tabs[position].id) { itemIds.size.toLong() }
    }

    override fun containsItem(itemId: Long): Boolean {
        // Tabs whose item id was never requested have no map entry, so they never match.
        return tabs.any { itemIds[it.id] == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        val tab = tabs[position]
        // A fragment is created only once per tab id; a tab with no type gets the instructions
        // page.
        if (!fragments.containsKey(tab.id)) {
            when (tab.getType() ?: TabType.Instructions) {
                is TabType.Photos -> fragments[tab.id] = PhotosTabFragment()
                is TabType.SingleDamage -> fragments[tab.id] = SingleDamageFragment()
                is TabType.Damages -> fragments[tab.id] = DamagesFragment()
                is TabType.Instructions -> fragments[tab.id] = InstructionsTabFragment()
                is TabType.CheckList -> fragments[tab.id] = CheckListFragment()
                is TabType.GeneralInfo -> fragments[tab.id] = GeneralInfoFragment()
                is TabType.Observation -> fragments[tab.id] = ObservationTabFragment()
                is TabType.Details -> fragments[tab.id] = DetailsTabFragment()
                is TabType.Notes -> fragments[tab.id] = DamageNotesTabFragment()
            }
        }
        fragments[tab.id]?.apply {
            // Arguments are rebuilt on every call; TabFragment.onViewCreated reads this TAB_ID key
            // and throws without it.
            arguments = Bundle().apply {
                putString("TAB_ID", tab.id)
            }
        }
        return fragments[tab.id]!!
    }

    /**
     * Named map type for the tab id to fragment cache.
     */
    class TabHolder : HashMap<String, TabFragment>() {

    }
}
