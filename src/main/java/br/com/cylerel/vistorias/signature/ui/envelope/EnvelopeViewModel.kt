/*
 * Exposes LiveData for one envelope, its signees and its term sync statuses, all read from the
 * shared repository, and runs envelope syncs on request. dispatchGetEnvelope first checks
 * connectivity and whether a sync is already loading. It then optionally decides from cached data,
 * on a background coroutine, whether a sync is needed. Finally it posts loading and then the
 * repository's result to result on the main thread.
 */
package br.com.cylerel.vistorias.signature.ui.envelope

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.common.service.Status
import br.com.cylerel.vistorias.signature.Signatures
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resource.Resource
import util.ConnectivityChecker

open class EnvelopeViewModel(application: Application, val envelopeId: String) : AndroidViewModel(application) {

    /**
     * Lazy, but still resolved during construction, because the property initializers below read
     * it.
     */
    private val repository by lazy { Signatures.requireRepository() }
    val envelopes = repository.getSigneesLiveData(envelopeId)
    val documents = repository.getTermSyncStatuses(envelopeId)
    val result = MutableLiveData<Resource<Void?>>()
    private val envelope = repository.getEnvelopeLiveData(envelopeId)

    /**
     * Returns null when offline (after posting an error) or when a sync is already loading.
     * Otherwise it returns result, even if the smart check later skips the sync.
     */
    fun dispatchGetEnvelope(smart: Boolean): LiveData<Resource<Void?>>? {
        if (!ConnectivityChecker.isConnected(getApplication())) {
            result.value = Resource.error("No internet")
            return null
        }

        val result = result.value
        if (result?.status == Status.LOADING) {
            return null
        }

        viewModelScope.launch(Dispatchers.Default) {
            if (smart) {
                // se é a primeira versão do envelope e alguma das seguintes informações ainda não estão disponíveis, fazemos um get completo
                if (envelope.value?.version == 1) {
                    // For version 1, it syncs only if signees are known to be empty or no terms
                    // are stored; for example, 2 signees and 4 terms returns without syncing.
                    if ((envelopes.value?.isEmpty() == true) || (repository.countTerms(envelopeId) == 0)) {
                        // segue abaixo para fazer o get desse envelope
                    } else {
                        return@launch
                    }
                }

                // Also taken when the envelope is not loaded yet. It skips only if documents are
                // not known to be empty and terms exist: version 2 with 3 documents and 5 terms
                // skips, while the same with 0 terms syncs.
                if (envelope.value?.version != 1) {
                    if ((documents.value?.isEmpty() != true) && (repository.countTerms(envelopeId) != 0)) {
                        return@launch
                    } // else, segue abaixo para fazer o get desse envelope
                } // else, segue abaixo para fazer o get desse envelope
            }

            // LiveData.value must be set on the main thread, so each update switches there, while
            // syncEnvelope itself runs on Default.
            withContext(Dispatchers.Main) {
                this@EnvelopeViewModel.result.value = Resource.loading()
            }
            val result = repository.syncEnvelope(envelopeId)
            withContext(Dispatchers.Main) {
                this@EnvelopeViewModel.result.value = result
            }
        }

        return this.result
    }

    fun getEnvelope() = envelope
}
