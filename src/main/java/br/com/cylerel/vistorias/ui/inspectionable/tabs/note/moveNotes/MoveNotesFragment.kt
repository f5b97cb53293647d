/*
 * Dialog that moves a set of damage records to another inspection. newInstance packs the
 * inspection, inspectionable and damage ids into arguments. readArguments reads them back and
 * builds the view model through the nested factory. Saving hands off to the view model and shows a
 * loading dialog. The damage ids are also written into the saved instance state.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.note.moveNotes

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.common.fragment.LoadingDialog
import br.com.cylerel.vistorias.ui.inspectionable.tabs.common.BaseInspectionableTabDialog

class MoveNotesFragment : BaseInspectionableTabDialog() {

    companion object {
        fun newInstance(inspectionId: Long, inspectionableId: Long, damagesIds: LongArray): MoveNotesFragment {
            return MoveNotesFragment().apply {
                arguments = Bundle().apply {
                    putLong("INSPECTION_ID_KEY", inspectionId)
                    putLong("INSPECTIONABLE_ID_KEY", inspectionableId)
                    putLongArray("DAMAGE_IDS_KEY", damagesIds)
                }
            }
        }
    }

    override val titleResId = R.string.notes_move

    override fun readArguments(args: Bundle) {
        val inspectionId = args.getLong("INSPECTION_ID_KEY")
        val inspectionableId = args.getLong("INSPECTIONABLE_ID_KEY")
        // A missing array falls back to an empty one instead of null, so the view model always
        // gets an array.
        val damagesIds = args.getLongArray("DAMAGE_IDS_KEY") ?: longArrayOf()
        mViewModel = ViewModelProvider(this, MoveNotesViewModelFactory(inspectionId, inspectionableId, damagesIds))
            .get(MoveNotesViewModel::class.java)
    }

    override fun onSaveRequested() {
        mViewModel.onSaveRequested()
        // The view model's save starts a coroutine and returns at once, so the loading dialog
        // appears while the move is still running.
        setParentDialog(LoadingDialog.showInActivity(
            requireActivity(), getString(R.string.action_move),
            getString(R.string.msg_move_notes), R.drawable.ic_move))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // mViewModel is typed by the base class, so this cast relies on readArguments having
        // already set it to a MoveNotesViewModel.
        outState.putLongArray("DAMAGE_IDS_KEY", (mViewModel as MoveNotesViewModel).damagesIds)

        super.onSaveInstanceState(outState)
    }

    /**
     * create ignores modelClass and always returns a MoveNotesViewModel, so this factory must only
     * be asked for that class.
     */
    class MoveNotesViewModelFactory(private val inspectionId: Long, private val inspectionableId: Long,
        private val damagesIds: LongArray) : ViewModelProvider.Factory
    {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MoveNotesViewModel(inspectionId, inspectionableId, damagesIds) as T
        }
    }
}
