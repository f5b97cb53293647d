package br.com.cylerel.vistorias.signature.ui.gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.signature.Signatures
import br.com.cylerel.vistorias.signature.repository.SignaturesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryViewModel(
    signeeId: String,
    envelopeId: String
) : ViewModel() {

    /* Posição da foto que deve ser apresentada ao abrir a galeria */
    var photoPosition = 0

    /* Repository utilizado para interagir com os dados */
    private val repository: SignaturesRepository by lazy { Signatures.requireRepository() }

    /* Referências para acessar e alterar as imagens */
    val photos = repository.getPhotoEvidencyPages(signeeId, envelopeId)

    /* Cor de destaque, quando disponível */
    val accentColor: Int? get() = Signatures.config.primaryColor


    /**
     * Runs on the IO dispatcher so the repository deletion stays off the main thread. Being in
     * viewModelScope, it is cancelled if the ViewModel is cleared first.
     */
    fun deletePhoto(photoId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.deletePhotoEvidency(photoId)
        }
    }
}
