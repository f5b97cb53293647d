/*
 * Shows every item of an ArrayAdapter as child views stacked vertically inside a LinearLayout,
 * with no view recycling. Setting an adapter starts a build, either synchronously through
 * rebuildViews or in a coroutine through loadItemsAsync. Both paths fill itemViews in position
 * order, then attach the views and hide the optional spinner. Each child carries its position as a
 * tag under R.id.main, which the shared click and long-click listeners read before forwarding the
 * event to AdapterView-style listeners. Both build paths share loadGeneration, so starting any
 * build makes an async build that is still running stop.
 */
package br.com.cylerel.vistorias.common.list

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import br.com.cylerel.vistorias.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FixedListView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
) : LinearLayout(
    context,
    attrs,
) {
    /**
     * Views built for the current adapter, in position order; they are attached as children only
     * after the whole list is built.
     */
    private val itemViews = mutableListOf<View>()

    // Bumped on the main thread whenever a build starts, so an older async load can stop early.
    private var loadGeneration = 0

    private var adapter: ArrayAdapter<*>? = null

    private val clickListener = OnClickListener { view ->
        dispatchItemClick(view)
    }

    private var itemClickListener: AdapterView.OnItemClickListener? = null

    private fun dispatchItemClick(view: View) {
        // The position comes from the tag set when the view was built; the parent argument is null
        // and the id is always 0.
        itemClickListener?.onItemClick(
            null,
            view,
            view.getTag(R.id.main) as Int,
            0,
        )
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        itemClickListener = listener
    }

    private val longClickListener = OnLongClickListener { view ->
        dispatchItemLongClick(view)
    }

    private var itemLongClickListener: AdapterView.OnItemLongClickListener? = null

    /**
     * Returns true only when a listener exists and consumes the event; otherwise the view's
     * default long-click handling still runs.
     */
    private fun dispatchItemLongClick(view: View): Boolean {
        itemLongClickListener?.also { listener ->
            if (listener.onItemLongClick(
                    null,
                    view,
                    view.getTag(R.id.main) as Int,
                    0,
                )
            ) {
                return true
            }
        }

        return false
    }

    fun setOnItemLongClickListener(listener: AdapterView.OnItemLongClickListener?) {
        itemLongClickListener = listener
    }

    init {
        orientation = VERTICAL
    }

    private fun addItemView(position: Int) {
        val view = adapter!!.getView(position, null, this)
        view.setOnClickListener(clickListener)
        view.setOnLongClickListener(longClickListener)
        view.setTag(R.id.main, position)

        // Positions arrive in ascending order starting at 0, so size equals position each time and
        // the insert at position acts as an append.
        if (itemViews.size < position) {
            itemViews += view
        } else {
            itemViews.add(position, view)
        }
    }

    /**
     * Same steps as addItemView, but forced onto the main thread because getView creates views.
     */
    private suspend fun addViewItemAsync(position: Int) = withContext(Dispatchers.Main) {
        val view = adapter!!.getView(position, null, this@FixedListView)
        view.setOnClickListener(clickListener)
        view.setOnLongClickListener(longClickListener)
        view.setTag(R.id.main, position)

        if (itemViews.size < position) {
            itemViews += view
        } else {
            itemViews.add(position, view)
        }

        return@withContext
    }

    private fun hideSpinner(spinner: ProgressBar?) {
        spinner?.also { it.visibility = GONE }
    }

    private fun rebuildViews(spinner: ProgressBar?) {
        val positions = mutableListOf<Int>()
        // Raising the generation here makes an async load that is still running see a mismatch at
        // its next item and stop.
        loadGeneration++
        itemViews.clear()

        // Reading count requires a non-null adapter; with a null adapter the !! throws here.
        repeat(adapter!!.count) { count ->
            positions += count
        }

        positions.forEach { position ->
            addItemView(position)
        }

        // Old children are removed only after all the new views have been built.
        removeAllViews()

        if (itemViews.isNotEmpty()) {
            itemViews.forEach { itemView ->
                addView(itemView)
            }
        }

        hideSpinner(spinner)
    }

    private suspend fun loadItemsAsync(spinner: ProgressBar?) {
        // Only the index list is built off the main thread; creating and attaching the views
        // happens on Main below.
        return withContext(Dispatchers.Default) {
            val itemViewsIndex = mutableListOf<Int>().also {
                repeat(adapter!!.count) { count ->
                    it.add(count)
                }
            }

            withContext(Dispatchers.Main) {
                val generation = ++loadGeneration
                // Making sure the items are empty.
                itemViews.clear()
                removeAllViews()

                itemViewsIndex.forEach { index ->
                    delay(1)

                    if (generation != loadGeneration) {
                        hideSpinner(spinner)
                        return@withContext
                    }

                    addViewItemAsync(index)
                }

                itemViews.forEach { view ->
                    addView(view)
                }

                hideSpinner(spinner)

                return@withContext
            }
        }
    }

    /**
     * Builds synchronously on the caller's thread, with no generation check between items.
     */
    fun refreshItems(spinner: ProgressBar? = null) {
        rebuildViews(spinner)
    }

    suspend fun loadItems(spinner: ProgressBar?) {
        loadItemsAsync(spinner)
    }

    fun setAdapter(
        adapter: ArrayAdapter<*>?,
        spinner: ProgressBar? = null,
    ) {
        this.adapter = adapter
        refreshItems(spinner)
    }

    /**
     * The call suspends until the build finishes or a newer build supersedes it.
     */
    suspend fun setAdapterAsync(
        adapter: ArrayAdapter<*>?,
        spinner: ProgressBar?,
    ) {
        this.adapter = adapter
        loadItems(spinner)
    }
}
