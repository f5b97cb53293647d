/*
 * Builds DuplicateInspectionableViewModel from the three captured values. It ignores the requested
 * class and casts unchecked, so it fits only requests for that view model.
 */
package br.com.cylerel.vistorias.ui.inspectionable.list.duplicate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DuplicateInspectionableViewModelFactory(
    private val inspectionId: Long,
    private val inspectionableId: Long,
    private val selectedItemsIds: LongArray
): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(aClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return DuplicateInspectionableViewModel(inspectionId, inspectionableId, selectedItemsIds) as T
    }

}
