/*
 * Forwards every edit of the search field to the activity's view model as the new search query;
 * the before and after callbacks do nothing.
 */
package br.com.cylerel.vistorias.ui.inspectionable.add

import android.text.Editable
import android.text.TextWatcher

internal class SearchTextWatcher(private val activity: AddInspectionableActivity) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
        activity.viewModel.setSearchQuery(sequence.toString())
    }

    override fun afterTextChanged(editable: Editable) {}
}
