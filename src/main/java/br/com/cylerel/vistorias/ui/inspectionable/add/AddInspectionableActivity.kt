/*
 * Lets the user pick or create named inspectionables from a grid of suggestions. Suggestions from
 * the view model are shown after a fixed add row at index 0. Tapping that row inserts an editable
 * NewElementItem at index 1, and its committed name is saved as a suggestion. Tapping a named row
 * adds an inspectionable with the next number. The top bar switches between a title holder and a
 * lazily built search holder whose text drives the search query, and the template and
 * inspectionable id from the base view model are passed on to this screen's view model.
 */
package br.com.cylerel.vistorias.ui.inspectionable.add

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import br.com.cylerel.vistorias.R
import app.binding.GridBinding
import app.core.KeyboardUtils
import app.list.ListItem
import br.com.cylerel.vistorias.common.topbar.TopBarButton
import br.com.cylerel.vistorias.common.topbar.TopBarHolder
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.InspectionActivity
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import insets.InsetsUtils
import core.Callback

class AddInspectionableActivity : InspectionActivity() {
    companion object {

        /**
         * Stores the current inspection color from InspectionPreferences as an extra, so the
         * started screen receives it.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, AddInspectionableActivity::class.java).apply {
                putExtra("EXTRA_SHARED_ELEMENT_START_COLOR", InspectionPreferences.getCurrentColor(context))
            }
        }
    }

    private lateinit var binding: GridBinding
    private var listAdapter: InspectionableAdapter? = null
    /**
     * Fixed add row that onItemsLoaded always places at index 0. Its isEnabled flag also means "no
     * new-name row pending", which the click listener checks before acting on taps.
     */
    private val addItem = AddItem()
    /**
     * Clear button of the search holder; it stays null until the lazy topBar is first built.
     */
    private var searchButton: TopBarButton? = null
    internal val viewModel : AddInspectionableViewModel by viewModels()

    private fun clearSearchText() {
        viewModel.setSearchQuery("")
        // The emptied query reaches onSearchQueryChanged through the observer, which then hides
        // the clear button.
        binding.topBar.refresh()

    }

    /**
     * Runs after a new name is committed: it drops the pending row at index 1 if it is still
     * there, re-enables the add row so taps work again, and redraws the grid.
     */
    private fun refreshList() {
        val adapter = listAdapter
        if (adapter != null) {
            if (adapter.count >= 2 && adapter.getItem(1) is NewElementItem) {
                adapter.removeItem(1)
            }
            addItem.isEnabled = true
            adapter.updateTopBar()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Search holder, created on first access from onSearchQueryChanged or setSearchMode and then
     * reused, so the code can tell by identity whether it is on screen.
     */
    private val topBar : TopBarHolder by lazy {
        createTopBar()
    }

    private fun createTopBar() : TopBarHolder {
        val holder = TopBarHolder(false)
        holder.theme = 1
        // The left button empties the query and then leaves search mode.
        holder.addLeftButton(ContextCompat.getDrawable(this, R.drawable.ic_close_black_24dp), null) {
            clearSearchText()
            setSearchMode(false)
        }
        searchButton = holder.addRightButton(ContextCompat.getDrawable(this, R.drawable.ic_clear_black_24dp), null) {
            clearSearchText()
        }
        holder.setTextWatcher(SearchTextWatcher(this))
        // Hides the keyboard whenever this holder is left.
        holder.onLeave = Callback {
            hideKeyboard()
        }
        return holder
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboardFromActivity(this)
    }



    private fun onTitleUpdated(title: String) {
        showTitleBar(title)
    }

    /**
     * Copies the suggestions and prepends the add row, so 3 suggestions give 4 rows and any
     * new-name row goes to index 1. The right top-bar button is enabled only when at least one
     * suggestion exists.
     */
    private fun onItemsLoaded(items: List<ListItem>) {
        val list = items.toMutableList()
        list.add(0, addItem)
        @Suppress("UNCHECKED_CAST")
        listAdapter?.setItems(list as List<InspectionableItem>)
        val nig = items.isNotEmpty()
        binding.topBar.setRightButtonEnabled(nig)
    }

    private fun onSearchQueryChanged(query: String?) {
        topBar.searchHint = query
        // Touches the clear button only while the search holder is on screen: it is visible for a
        // non-empty query and gone for an empty one.
        if (binding.topBar.topBarHolder === topBar) {
            if (query!!.isNotEmpty()) {
                searchButton?.setContainerVisibility(View.VISIBLE)
            } else {
                searchButton?.setContainerVisibility(View.GONE)
            }
        }
    }

    private fun onTemplateChanged(template: Template) {
        viewModel.setTemplate(template)
    }

    private fun onInspectionChanged(id: Long?) {
        // A null id is passed on as -1.
        viewModel.setInspectionableId(id ?: -1)
    }

    private fun onNamedItemClicked(item: SelectableItem) {
        // Commits and drops any pending new-name row first, then raises the item's number before
        // using it, so an item at 2 is added with number 3.
        removeNewElementRow()
        item.number++
        viewModel.addInspectionable(item.label, item.number, baseViewModel.getInspectionData().value)
    }

    private fun addNewElementRow() {
        // Ends edit mode first, then disables the add row, which makes row taps do nothing until
        // refreshList re-enables it.
        if (listAdapter?.isEditing == true) {
            listAdapter?.finishEditing()
        }
        addItem.isEnabled = false
        binding.gridView.smoothScrollToPosition(0)
        binding.gridView.setSelection(1)
        val listener = object : NewElementItem.Listener {
            override fun onNameEntered(name: String): InspectionableItem? {
                // Saves the trimmed name as a suggestion and returns null, so commitName hands
                // back no item.
                viewModel.saveSuggestion(name.trim())

                return null
            }
            override fun refreshList() {
                this@AddInspectionableActivity.refreshList()
            }
        }
        val template = baseViewModel.getTemplate()
        // Falls back to 40 characters when there is no template or config.
        val maxLength = template?.config?.inspectionableNameMaxLength ?: 40
        val item = NewElementItem(listener, maxLength)
        listAdapter?.insertItem(1, item)
        listAdapter?.notifyDataSetChanged()
    }

    private fun removeNewElementRow() {
        val adapter = listAdapter
        // Index 0 is always the add row, so a pending new-name row can exist only when there are
        // at least two rows.
        if (adapter == null || adapter.count < 2) {
            return
        }
        val first = adapter.getItem(1)
        if (first is NewElementItem) {
            first.commitName(baseContext)
            // commitName normally removes the row itself through refreshList; this check removes
            // it only when commitName returned early because the item was already committed.
            if (adapter.count >= 2 && adapter.getItem(1) is NewElementItem) {
                adapter.removeItem(1)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GridBinding.inflate(layoutInflater)
        setContentView(binding.root)
        baseViewModel.let {
            it.getTemplateLiveData().observe(this, FunctionObserver(this::onTemplateChanged))
            it.inspectionableIdLiveData.observe(this, FunctionObserver(this::onInspectionChanged))
        }
        // Creates the adapter that onItemsLoaded fills, since setItems is skipped while
        // listAdapter is null.
        setupList()
        InsetsUtils.applyTopInset(this, binding.contentLayout, resources.getDimensionPixelSize(R.dimen.topbar_height))
        viewModel.let {
            it.getSuggestions().observe(this, FunctionObserver(this::onItemsLoaded))
            it.getSearchQuery().observe(this, FunctionObserver(this::onSearchQueryChanged))
            it.getTitle().observe(this, FunctionObserver(this::onTitleUpdated))
        }
    }

    private fun setSearchMode(isSearchModeEnabled: Boolean) {
        // Enabling pushes the search holder only if it is not already showing, so repeated taps
        // don't stack it. Disabling commits any pending row and pops back to the previous holder.
        if (isSearchModeEnabled) {
            if (binding.topBar.topBarHolder !== topBar) {
                binding.topBar.pushHolder(topBar)
            }
        } else {
            removeNewElementRow()
            binding.topBar.goBack()
        }
    }

    private fun setupList() {
        listAdapter = InspectionableAdapter(this, R.layout.inspectionable_list_item_view_inset, binding.topBar)
        binding.gridView.adapter = listAdapter
        // In edit mode a tap toggles selection, ignoring the add row. Otherwise a tap acts only
        // while the add row is enabled, meaning no new-name row is pending, and a tap on the
        // pending row itself is ignored.
        binding.gridView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val inspectionable = listAdapter?.getItem(position) as ListItem?
            if (listAdapter?.isEditing == true) {
                if (inspectionable is AddItem) {
                    return@OnItemClickListener
                }
                listAdapter?.toggleSelection(inspectionable as InspectionableItem)
                return@OnItemClickListener
            }
            if (listAdapter != null && addItem.isEnabled) {
                if (inspectionable is AddItem) {
                    addNewElementRow()
                } else if (inspectionable !is NewElementItem) {
                    onNamedItemClicked(inspectionable as SelectableItem)

                }
            }
        }
        // A long press ends edit mode if it is active; otherwise it commits any pending row and
        // then starts editing. The event is always consumed.
        binding.gridView.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, position, id ->
            if (listAdapter?.isEditing == true) {
                listAdapter?.finishEditing()
                return@OnItemLongClickListener true
            }
            listAdapter?.notifyDataSetChanged()
            removeNewElementRow()
            listAdapter?.startEditing(1)
            return@OnItemLongClickListener true
        }
    }

    private fun showTitleBar(title: String) {
        // Builds a fresh title holder on each title update. It has a search button and a
        // close-icon button that commits any pending row and starts edit mode.
        val holder = TopBarHolder(false)
        holder.theme = 1
        holder.subtitle = title
        holder.addRightButton(ContextCompat.getDrawable(this, R.drawable.ic_search_24dp), null) {
            setSearchMode(true)
            binding.topBar.hideKeyboard()
        }
        holder.addRightButton(ContextCompat.getDrawable(this, R.drawable.ic_close_white_24dp), null) {
            removeNewElementRow()
            listAdapter?.startEditing(1)
        }
        binding.topBar.topBarHolder = holder
    }

    fun dismiss(view: View) {
        // Commits a pending name before closing with the exit transition.
        removeNewElementRow()
        finishAfterTransition()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first leaves search mode, then edit mode, and only then closes the screen.
        if (binding.topBar.topBarHolder === topBar) {
            setSearchMode(false)
        } else if (listAdapter?.isEditing == true) {
            listAdapter?.finishEditing()
        } else {
            super.onBackPressed()
        }
    }
}
