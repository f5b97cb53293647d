package br.com.cylerel.vistorias.ui.extras.fragment

import app.analytics.AnalyticsTracker
import br.com.cylerel.vistorias.R
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import network.ResponseCallback
import org.json.JSONObject
import util.ConnectivityChecker
import views.ViewVisibility

/**
 * Callback para atualização do nome do dispositivo.
 *
 * @param authorization Autorização NKAuthorization a ser atualizada
 * @param newDeviceName Novo nome do dispositivo
 * @param fragment Fragment para chamar métodos de UI
 */
internal class DeviceNameUpdateCallback(
    private val authorization: NKAuthorization,
    private val newDeviceName: String,
    private val fragment: ExtrasDeviceFragment
) : ResponseCallback {

  override fun onError(statusCode: Int, response: JSONObject?) {
    // A null context means the fragment is detached; the UI is then left alone.
    if (fragment.context != null) {
      fragment.binding.inputText.isEnabled = true
      // When connected, the generic error is shown; otherwise the connection error.
      val errorText = if (ConnectivityChecker.isConnected(fragment.context))
        fragment.getString(R.string.text_error_default)
      else
        fragment.getString(R.string.text_error_connection)
      fragment.showNameErrorState(errorText)
    }
  }

  /**
   * Saved before the attach check, so a rename the server accepted is kept even if the screen has
   * closed.
   */
  override fun onSuccess(statusCode: Int, response: JSONObject) {
    // Authorization atualizada independente do estado do Fragment
    authorization.setDeviceName(newDeviceName)

    // Verifica se o Fragment ainda está conectado
    if (!fragment.isAdded) {
      return
    }
    // Reached only while the fragment is added.
    val view = fragment.binding

    view.inputText.setText(newDeviceName)
    view.inputText.isEnabled = true
    // The icon stays hidden after success; only the progress bar is cleared.
    ViewVisibility.hide(view.progressBar)
    AnalyticsTracker.logEvent("device_name_update")
  }
}
