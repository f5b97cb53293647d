package br.com.cylerel.vistorias.ui.inspectionable.tabs.model

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel

/**
 * The read-only Instructions tab: its text and optional icon come from the template tab's props
 * "text" and "icon".
 */
class InstructionsTabViewModel(application: Application) : TabViewModel(application) {

    private val instructionTextData = MutableLiveData<String?>()
    val instructionText: LiveData<String?>
        get() = instructionTextData

    private val iconNameData = MutableLiveData<String?>()
    val iconName: LiveData<String?>
        get() = iconNameData

    override fun refresh() {
        instructionTextData.value = getProp("text") as? String
        iconNameData.value = getProp("icon") as? String
    }
}
