package br.com.cylerel.vistorias.signature.ui.gallery

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Utilizado para construir uma instância de "GalleryViewModel" utilizando os valores
 * passados por parâmetro ao iniciar o Fragment que usa o ViewModel.
 */
class ArgumentsViewModelFactory(
    private val arguments: Bundle
) : ViewModelProvider.Factory {

    // Create factory method for instantiating new view model
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            // This is true for GalleryViewModel or any of its supertypes, which keeps the
            // unchecked cast valid. Any other class throws.
            modelClass.isAssignableFrom(GalleryViewModel::class.java) -> {
                // A missing key yields an empty string rather than null, so the constructor always
                // receives non-null ids.
                val signee = arguments.getString(SIGNEE_ARGUMENT_KEY, "")
                val envelope = arguments.getString(ENVELOPE_ARGUMENT_KEY, "")
                GalleryViewModel(signee, envelope)
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        } as T

    companion object {
        /* Chaves utilizadas para obter os argumentos passados ao Fragment */
        const val SIGNEE_ARGUMENT_KEY = "SIGNEE_ID"
        /**
         * These must match the keys newInstance writes into the fragment arguments.
         */
        const val ENVELOPE_ARGUMENT_KEY = "ENVELOPE_ID"
    }
}
