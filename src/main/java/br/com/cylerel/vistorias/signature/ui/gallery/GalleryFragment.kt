package br.com.cylerel.vistorias.signature.ui.gallery

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import app.signature.databinding.ImageListBinding
import br.com.cylerel.vistorias.signature.SignatureStrings
import br.com.cylerel.vistorias.signature.SignatureStyles
import views.ViewVisibility

/**
 * Utilizado para mostrar as imagens ao usuário.
 */
class GalleryFragment : Fragment() {
    /* View Model utilizada para interagir com os dados */
    private lateinit var viewModel: GalleryViewModel

    /* Referência para as views da tela */
    private var binding: ImageListBinding? = null
    /**
     * Throws if used before onCreateView sets binding or after onDestroyView clears it.
     */
    private val bindingNotNull get() = binding!!

    /* Referências necessárias para o recycler view */
    private lateinit var mAdapter: GalleryAdapter
    private lateinit var mLayoutManager: LinearLayoutManager

    /* Referência para foto apresentada */
    private val selectedPhoto
        get() = mAdapter.currentList?.let { photosPagedList ->
            photosPagedList.getOrNull(firstVisiblePosition)
        }

    /* Obtém o index do primeiro item visível na tela */
    private val firstVisiblePosition get() = mLayoutManager.findFirstVisibleItemPosition()

    /* Configura o recycler view para mostrar uma imagem por página utilizando os paged lists */
    private fun setupRecyclerView() {
        // Horizontal scrolling together with the PagerSnapHelper shows one photo per page, so the
        // first visible position is the photo on screen.
        mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mAdapter = GalleryAdapter()
        bindingNotNull.recyclerView.layoutManager = mLayoutManager
        bindingNotNull.recyclerView.adapter = mAdapter
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(bindingNotNull.recyclerView)

        // Utilizado para identificar o primeiro carregamento da lista
        var isFirstLoad = true

        // Interaja com os paging lists
        viewModel.photos.observe(viewLifecycleOwner) { photos ->
            mAdapter.submitList(photos)

            // The empty message is checked again on every list update, so it reappears once the
            // last photo is gone.
            if (photos.isNotEmpty()) {
                ViewVisibility.hide(bindingNotNull.titleText)

                // The opening position is applied only on the first list. Later updates, such as
                // after a deletion, do not jump back to it. The list is submitted before the
                // scroll.
                if (isFirstLoad) {
                    mLayoutManager.scrollToPosition(viewModel.photoPosition)
                    isFirstLoad = false
                }
            } else {
                ViewVisibility.show(bindingNotNull.titleText)
            }
        }
    }

    /* Configura todos os click handlers */
    private fun setupClickListeners() {
        bindingNotNull.closeButton.setOnClickListener { onBackButtonClick(it) }
        bindingNotNull.imageView.setOnClickListener { showOptionsDialog(it) }
    }

    /* Retorna à tela anterior ao clicar no botão de fechar da view. */
    @Suppress("UNUSED_PARAMETER")
    private fun onBackButtonClick(view: View) {
        requireActivity().onBackPressed()
    }

    /* Mostra ao usuário um dialogo para que possa excluir a foto apresentada */
    @Suppress("UNUSED_PARAMETER")
    private fun showOptionsDialog(view: View) {
        // Dialog and button colours are applied below.
        AlertDialog.Builder(requireContext(), SignatureStyles.dialogTheme)
            .setTitle(SignatureStrings.deleteLabel)
            .setMessage(SignatureStrings.deleteMessage)
            .setNegativeButton(SignatureStrings.cancelLabel) { _, _ -> /* Não faz nada pois o usuário "cancelou" o dialogo. */ }
            .setPositiveButton(SignatureStrings.deleteLabel) { dialog, which -> onDeleteConfirmed(dialog, which) }
            .setCancelable(true)
            .create().apply {
                // getButton only returns the buttons after the dialog has been shown, so
                // recolouring must come after show().
                show()
                viewModel.accentColor?.let {
                    val negativeButton = this.getButton(AlertDialog.BUTTON_NEGATIVE)
                    val positiveButton = this.getButton(AlertDialog.BUTTON_POSITIVE)
                    negativeButton.setTextColor(it)
                    positiveButton.setTextColor(it)
                }
            }
    }

    /* Exclui a foto apresentada de forma assíncrona */
    @Suppress("UNUSED_PARAMETER")
    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        // Deletes the photo at the first visible position. Nothing happens if the adapter has no
        // list yet or the item has no id.
        selectedPhoto?.id?.let(viewModel::deletePhoto)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be built with newInstance. Without arguments, viewModel is never
        // assigned, and setupRecyclerView fails when it reads it.
        arguments?.let {
            val factory = ArgumentsViewModelFactory(arguments = it)
            viewModel = ViewModelProvider(this, factory).get(GalleryViewModel::class.java)
            // Set on every onCreate from the arguments, even when the provider returns an existing
            // ViewModel. A missing key gives 0.
            viewModel.photoPosition = it.getInt(PHOTO_POSITION_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ImageListBinding.inflate(inflater, container, false)
        return bindingNotNull.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupClickListeners()
    }

    companion object {
        private const val PHOTO_POSITION_KEY = "PHOTO_POSITION_KEY"

        fun newInstance(signeeId: String, envelopeId: String, selectedPhotoPosition: Int): GalleryFragment {
            return GalleryFragment().apply {
                val bundle = Bundle().apply {
                    putString(ArgumentsViewModelFactory.SIGNEE_ARGUMENT_KEY, signeeId)
                    putString(ArgumentsViewModelFactory.ENVELOPE_ARGUMENT_KEY, envelopeId)
                    putInt(PHOTO_POSITION_KEY, selectedPhotoPosition)
                }
                arguments = bundle
            }
        }
    }

}
