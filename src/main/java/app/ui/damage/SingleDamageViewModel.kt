/*
 * Lets the tab be told to refresh: refresh posts true to a LiveData the fragment observes, and
 * postValue allows calls from any thread.
 */
package app.ui.damage

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel

class SingleDamageViewModel(application: Application) : TabViewModel(application) {

    private val mutableRefreshTrigger = MutableLiveData<Boolean>()
    val refreshTrigger: LiveData<Boolean>
        get() = mutableRefreshTrigger

    override fun refresh() {
        mutableRefreshTrigger.postValue(true)
    }
}
