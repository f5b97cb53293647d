/*
 * Shows a floating, cancelable list of devices near an anchor view, split into active and removed
 * sections. The list comes from ListDeviceHandler. If it already holds active devices they are
 * shown at once; otherwise a server load runs behind a loading view. The initial load, retry and
 * pull-to-refresh all go through loadDevices, with a different completion callback for each.
 * Tapping a device stores it in ListDeviceHandler, tells the parent fragment's
 * DeviceSelectionListener and dismisses. The window position is computed by create, passed as
 * arguments and kept across recreation through onSaveInstanceState.
 */
package br.com.cylerel.vistorias.common.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import br.com.cylerel.vistorias.R
import extensions.hide
import extensions.show
import app.storage.BitmapUtils
import app.binding.ListLoadingBinding
import app.list.ItemListAdapter
import app.list.SectionedAdapter
import br.com.cylerel.vistorias.model.InspectionListItem
import br.com.cylerel.vistorias.model.TextItem
import kotlin.math.roundToInt

class DeviceListDialog : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroy. The binding getter throws while this is null,
     * so the load callbacks reach views through _binding?. instead.
     */
    private var _binding: ListLoadingBinding? = null
    private val binding get() = _binding!!
    /**
     * Pixel offsets of the window from the top-left corner, since applyWindowPosition uses LEFT or
     * TOP gravity.
     */
    private var xPosition: Int = 0
    private var yPosition: Int = 0
    /**
     * Kept across reloads. showDevices clears its sections rather than building a new adapter each
     * time.
     */
    private var adapter: SectionedAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        _binding = ListLoadingBinding.inflate(inflater, container, false)

        // Ler os argumentos...
        if (savedInstanceState == null) {
            // A fresh dialog reads the bundle built by create. A recreated one reads the values
            // saved in onSaveInstanceState, which use the same keys.
            readArguments(arguments)
        } else {
            readArguments(savedInstanceState)
        }

        setupListeners()

        // Posição e e visualização
        applyWindowPosition()

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Preservar valores em caso de mudança de orientação.
        super.onSaveInstanceState(outState)

        // These keys must match readArguments and create, or the position falls back to 0.
        outState.putInt("xPosition", xPosition)
        outState.putInt("yPosition", yPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        super.onViewCreated(view, savedInstanceState)

        // Exibir (ou não!) dispositivos
        if (ListDeviceHandler.activeDevices != null) {
            binding.refreshLayout.show()
            showDevices()
        } else {
            binding.loadingView.show()
            loadDevices(false)
        }
    }

    /**
     * On success the list is revealed. On failure contentLayout is shown, which holds the error
     * state that onRetry later hides again.
     */
    private fun updateAfterLoad(isSuccessful: Boolean, dialog: DeviceListDialog) {
        if (isSuccessful) {
            dialog._binding?.refreshLayout?.show()
        } else {
            dialog._binding?.contentLayout?.show()
        }
    }

    private fun readArguments(bundle: Bundle?) {
        // A null bundle or a missing key both yield 0, which puts the window at the top-left
        // corner.
        xPosition = bundle?.getInt("xPosition") ?: 0
        yPosition = bundle?.getInt("yPosition") ?: 0
    }

    /**
     * Used for the first load and for retries. The sections are filled before the loading view is
     * asked to hide, and the block given to hide picks the layout to show.
     */
    private val initialLoadCallback = object : ListDeviceHandler.OnDeviceLoadCompletedCallback {
        override fun onLoadCompleted(isSuccessful: Boolean) {
            if (isSuccessful) {
                showDevices()
            }

            _binding?.loadingView?.hide {
                updateAfterLoad(isSuccessful, this@DeviceListDialog)
                null
            }
        }
    }

    private fun loadDevices(isFromPullToRefresh: Boolean) {
        // A refresh needs refreshCallback because it must stop the swipe spinner instead of hiding
        // the loading view.
        val callback = if (isFromPullToRefresh) refreshCallback else initialLoadCallback
        // lifecycleScope ties the request to this fragment, so the work is cancelled when the
        // fragment is destroyed.
        ListDeviceHandler.getDevicesOnServer(requireActivity(), callback, lifecycleScope)
    }

    private fun onRetry() {
        binding.contentLayout.hide()
        binding.loadingView.show()
        loadDevices(false)
    }

    private fun showDevices() {
        val context = activity ?: return

        val activeDevices = ListDeviceHandler.activeDevices
        val inactiveDevices = ListDeviceHandler.inactiveDevices

        // Verificar se há dispositivos para exibir
        val foundDeviceForDisplay = (activeDevices?.size ?: 0) > 0 || (inactiveDevices?.size ?: 0) > 0

        // Instanciar o adapter ou atualizá-lo (fonte de dados)
        if (adapter == null) {
            adapter = SectionedAdapter(context, R.layout.section_item)
        } else {
            adapter?.clearSections()
        }

        // Each non-empty list becomes its own section, headed with its count. For example, 3
        // active devices give the header "Ativos (3)".
        if (!activeDevices.isNullOrEmpty()) {
            val header = TextItem("Ativos (${activeDevices.size})")
            val adapterActive = ItemListAdapter(context, activeDevices, R.layout.inspection_item)
            adapter?.addSection("ACTIVE_KEY", header, adapterActive)
        }

        if (!inactiveDevices.isNullOrEmpty()) {
            val header = TextItem("Removidos (${inactiveDevices.size})")
            val adapterInactive = ItemListAdapter(context, inactiveDevices, R.layout.inspection_item)
            adapter?.addSection("INACTIVE_KEY", header, adapterInactive)
        }

        if (foundDeviceForDisplay) {
            // Atualizar o layout e exibição
            binding.listView.adapter = adapter
            binding.listView.setOnItemClickListener { parent, view, position, id ->
                onDeviceItemClicked(parent, view, position, id)
            }
        }
    }

    private fun onDeviceItemClicked(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The position counts across all sections. Only InspectionListItem rows select a device;
        // any other item returned here is ignored.
        val item = adapter!!.getItem(position)
        if (item is InspectionListItem) {
            // Definir o dispositivo selecionado...
            ListDeviceHandler.setSelectedDevice(item.inspection)

            // Notificar o listener e fechar o dialog
            listener?.onDeviceSelected()
            dismiss()
        }
    }

    private fun applyWindowPosition() {
        // Called from onCreateView, before the window is shown, so the position applies from the
        // first frame.
        isCancelable = true
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.LEFT or Gravity.TOP)
        val params = dialog?.window?.attributes
        params?.x = xPosition
        params?.y = yPosition
        dialog?.window?.attributes = params
    }

    private fun setupListeners() {
        // Eventos do Bindding
        // Pull-to-refresh 😎
        binding.refreshLayout.setColorSchemeResources(R.color.app_primary_color)
        // Both the swipe and the retry button go through loadDevices. The swipe uses
        // refreshCallback, and the retry button uses initialLoadCallback through onRetry.
        binding.refreshLayout.setOnRefreshListener { onRefresh() }
        binding.button.setOnClickListener { onRetryClicked(it) }
    }

    private fun onRefresh() {
        loadDevices(true)
    }

    private fun onRetryClicked(view: View) {
        onRetry()
    }

    /**
     * Runs only after a swipe. On failure it swaps the list for contentLayout, so onRetry can
     * start over with the loading view.
     */
    private val refreshCallback = object : ListDeviceHandler.OnDeviceLoadCompletedCallback {
        override fun onLoadCompleted(isSuccessful: Boolean) {
            // Parar o indicador do swipe-to-refresh.
            binding.refreshLayout.isRefreshing = false

            if (isSuccessful) {
                showDevices()
            } else {
                binding.refreshLayout.hide()
                binding.contentLayout.show()
            }
        }
    }

    ////////////////////////////
    // Listeners dos eventos...
    ////////////////////////////
    interface DeviceSelectionListener {
        fun onDeviceSelected()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Se o parent implementar o listener, fazer cast
        listener = parentFragment as? DeviceSelectionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        /**
         * Held in the companion, so all instances share it. Each onAttach overwrites it and each
         * onDetach clears it.
         */
        private var listener: DeviceSelectionListener? = null

        /**
         * Fábrica para instanciar o [DeviceListDialog]
         */
        fun create(context: Context, parentView: View): DeviceListDialog {
            val location = IntArray(2)
            parentView.getLocationInWindow(location)

            // Offset acima da view
            val offset = (24f * context.resources.displayMetrics.density).toInt()
            val xPos = location[0].toDouble().roundToInt()
            val yPos = (location[1].toFloat() - offset).roundToInt()

            val args = Bundle()
            args.putInt("xPosition", xPos)
            args.putInt("yPosition", yPos)

            val newFragment = DeviceListDialog()
            newFragment.arguments = args
            return newFragment
        }
    }
}
