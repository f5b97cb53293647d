/*
 * Base for a tab page hosted in a parent fragment: after the view is created it reads its tab id
 * from the arguments and forwards the inspectionable id, inspection id, template and tab
 * definition from observed LiveData into the subclass's controller. Permission and an enabled flag
 * are cached here and announced via onPermissionChanged and onEnabledChanged; the flag lives in a
 * TabbedViewModel scoped to the parent fragment, so sibling tabs share it.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.viewModels
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.common.topbar.TopBarHolder
import br.com.cylerel.vistorias.template.data.model.TabPermission
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.common.fragment.Editable

abstract class TabFragment: BaseFragment() , Editable{

    private var enabled: Boolean = false

    companion object

    private lateinit var tabId: String
    private val viewModel: TabbedViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private var permission: TabPermission = TabPermission.View

    override fun isEditable(): Boolean {
         return false
      }

      open fun getTopBar(): TopBarHolder?{
        return null
      }

      /**
       * True only when the loaded inspection is marked editable (missing inspection data counts as
       * not editable) and the tab's permission allows the requested level.
       */
      protected fun hasPermission(requiredPermission: TabPermission): Boolean{
          return (inspectionViewModel.getInspectionData().value?.isEditable == true && this.permission.isAllowed(requiredPermission))
      }
      open fun canEdit(): Boolean{
        return false
      }

      protected fun isTabEnabled(): Boolean{
        return enabled
      }

      protected open fun onEnabledChanged(isEnabled: Boolean){

      }

      protected open fun onPermissionChanged(){

      }

      override fun onResume() {
        super.onResume()

        // Hides the soft keyboard on each resume if any view currently holds focus.
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        requireActivity().currentFocus?.let {
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tabs created by TabViewPagerAdapter receive this key; a missing id fails fast here.
        tabId = arguments?.getString("TAB_ID")?: throw RuntimeException("Tab must have an id")

        inspectionViewModel.inspectionableIdLiveData.observe(viewLifecycleOwner){
            getTabController().setInspectionableId(it?: -1L)
        }

        inspectionViewModel.getInspectionData().observe(viewLifecycleOwner){
            getTabController().setInspectionId(it?.id ?: -1L)
        }

        inspectionViewModel.getTemplateLiveData().observe(viewLifecycleOwner){
            getTabController().template = it
        }

        viewModel.getTab(tabId, getTabType()).observe(viewLifecycleOwner){
            // Permission is stored before onPermissionChanged runs so overrides that call
            // hasPermission see the new value; a null tab falls back to View.
            permission = it?.getPermission() ?: TabPermission.View
            getTabController().setTab(it)
            onPermissionChanged()
        }

        viewModel.enabledLiveData.observe(viewLifecycleOwner){
            enabled = it
            onEnabledChanged(it)
        }
    }

    fun refreshEditable(){
        // Publishes this tab's canEdit result to the shared view model, which then triggers
        // onEnabledChanged in every tab observing it.
        viewModel.setEnabled(canEdit())
    }

    fun disableEditing(){
           viewModel.setEnabled(false)
        }
    abstract fun getTabType(): TabType

    abstract fun getTabController() : TabViewModel

}
