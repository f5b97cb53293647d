/*
 * Shows a dialog that moves selected photos and videos, named by identifier strings, to another
 * location. newInstance packs the inspection id, inspectionable id and identifiers into the
 * arguments Bundle, and readArguments reads them back under the same keys to build the view model
 * through its factory. Saving starts the move in the view model and then shows a loading dialog.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.photo.moveMedias

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.common.fragment.LoadingDialog
import br.com.cylerel.vistorias.ui.inspectionable.tabs.common.BaseInspectionableTabDialog

class MoveMediaFragment : BaseInspectionableTabDialog() {
    companion object {
        fun newInstance(
                inspectionId: Long,
                inspectionableId: Long,
                mediaIdentifiers: ArrayList<String>
        ): MoveMediaFragment {
            val fragment = MoveMediaFragment()
            val args = Bundle()
            // These keys must match the ones in readArguments, or getLong silently returns 0.
            args.putLong("INSPECTION_ID_KEY", inspectionId)
            args.putLong("INSPECTIONABLE_ID_KEY", inspectionableId)
            args.putStringArrayList(
                    "MEDIA_IDENTIFIERS_KEYS",
                    mediaIdentifiers
            )

            fragment.arguments = args

            return fragment
        }
    }

    override val titleResId: Int = R.string.fragment_dialog_move_media_title

    override fun readArguments(args: Bundle) {
        val inspectionId: Long = args.getLong("INSPECTION_ID_KEY")
        val inspectionableId: Long =
                args.getLong("INSPECTIONABLE_ID_KEY")
        // A missing list becomes empty, so the move runs with no identifiers instead of failing
        // here.
        val mediaIdentifiers: ArrayList<String> =
                args.getStringArrayList("MEDIA_IDENTIFIERS_KEYS")
                        ?: ArrayList()

        val mViewModelFactory =
                ViewModelFactory(
                        inspectionId,
                        inspectionableId,
                        mediaIdentifiers
                )

        // The provider reuses this fragment's existing view model after a configuration change, so
        // the factory only applies when the view model is first created.
        val viewModel: MoveMediaViewModel =
                ViewModelProvider(
                        this,
                        mViewModelFactory
                ).get(MoveMediaViewModel::class.java)

        this.mViewModel = viewModel
    }

    override fun onSaveRequested() {
        // The move runs in a coroutine, so this returns at once and the loading dialog opens while
        // the work continues.
        mViewModel.onSaveRequested()
        setParentDialog(LoadingDialog.showInActivity(
                requireActivity(),
                getString(R.string.message_saving),
                getString(R.string.message_move_in_progress),
                R.drawable.vector_loading
        ))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The cast holds because the factory only ever builds a MoveMediaViewModel.
        outState.putStringArrayList(
                "MEDIA_IDENTIFIERS_KEYS",
                (mViewModel as MoveMediaViewModel).mediaIdentifiers

        )
        super.onSaveInstanceState(outState)
    }

    class ViewModelFactory(
            private val inspectionId: Long,
            private val inspectionableId: Long,
            private val mediaIdentifiers: ArrayList<String>
    ) : ViewModelProvider.Factory {
        /**
         * aClass is ignored, so every request yields a MoveMediaViewModel.
         */
        override fun <T : ViewModel> create(aClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return MoveMediaViewModel(
                    inspectionId,
                    inspectionableId,
                    mediaIdentifiers
            ) as T
        }
    }
}
