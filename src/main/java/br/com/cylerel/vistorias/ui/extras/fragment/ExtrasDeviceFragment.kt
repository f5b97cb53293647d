/*
 * Hosts the device settings screen: an editable device name, the app version, and three spinners
 * for storage sync mode, camera mode and inspection details order. Once the view exists, one
 * lifecycle coroutine sets these up in order. It reads feature flags and saved settings on the IO
 * dispatcher and updates views on the main thread. A rename is sanitized and length-checked, then
 * sent to AuthServer with DeviceNameUpdateCallback, which writes back into this fragment's
 * binding. The spinner listeners persist changes and call showSnackbar for confirmations.
 */
package br.com.cylerel.vistorias.ui.extras.fragment

import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.authorization.AuthorizationHandler
import br.com.cylerel.vistorias.camera.CustomCameraView
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.model.features.FeatureType
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import com.google.android.material.snackbar.Snackbar
import com.bralezo.nkdroid.authserver.AuthServer
import app.core.AppLogger
import app.core.KeyboardUtils
import app.feature.access.FeatureGate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import widgets.ErrorSnackbar
import app.binding.SpinnerFormBinding
import views.ViewVisibility

class ExtrasDeviceFragment : BaseExtrasFragment() {

  private var _binding: SpinnerFormBinding? = null
  /**
   * Non-null accessor over _binding. It throws if used before onCreateView sets it or after
   * onDestroy clears it, so late callers such as network callbacks check isAdded or context first.
   */
  internal val binding get() = _binding!!

  override val topBarView: TopBarView get() = binding.topBar

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    AnalyticsTracker.logEvent("extras_menu_device_open")
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = SpinnerFormBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // setupDeviceName suspends on the feature check before the version and spinners are filled.
    // Each spinner gets its listener only after its saved selection has been applied.
    lifecycleScope.launch {
      setupDeviceName()
      showAppVersion()
      setupConfig()
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    _binding = null
  }

  override fun onResume() {
    super.onResume()

    AnalyticsTracker.trackScreenView(requireActivity(), "ExtrasDevice")
  }

  private fun showShortNameError() {
    binding.imageButton.setOnClickListener {
      // The message is shown only when the user taps the error icon; 3 fills the minimum length in
      // the text, matching the check in sanitizeDeviceName.
      ErrorSnackbar(requireActivity(), binding.imageButton, getString(R.string.text_extras_device_short_name, 3), 44).show()
    }
    // Re-enables the field and swaps the progress bar for the error icon, so the user can correct
    // the name.
    binding.inputText.isEnabled = true
    ViewVisibility.hide(binding.progressBar)
    ViewVisibility.show(binding.imageButton)
  }

  internal fun showSnackbar(message: String) {
    val rootView = activity?.findViewById<View>(android.R.id.content) ?: return
    try {
      val snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
      val textView = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
      textView.maxLines = 3
      snackbar.duration = 6000
      snackbar.show()
    } catch (e: Exception) {
      AppLogger.logNonFatal(e)
    }
  }

  /**
   * Mostra um erro com botão de tentar novamente para falhas de atualização de nome do dispositivo.
   */
  internal fun showNameErrorState(errorMessage: String) {
    // Retry re-runs sanitizeDeviceName on the current field text, so it goes through the same
    // cleaning, length check and unchanged-name check as a first attempt.
    binding.imageButton.setOnClickListener {
      val snackbar = ErrorSnackbar(requireActivity(), binding.imageButton, errorMessage, 44)
      snackbar.setAction(getString(R.string.btn_retry)) {
        snackbar.dismiss()
        sanitizeDeviceName()
      }
      snackbar.show()
    }
    ViewVisibility.hide(binding.progressBar)
    ViewVisibility.show(binding.imageButton)
  }

  private fun sanitizeDeviceName() {
    // Removes double quotes, angle brackets and both kinds of slash. Example: "<Car/1>" becomes
    // "Car1", whose 4 characters pass the length check.
    val deviceName = binding.inputText.text.toString()
      .replace("\"", "")
      .replace("<", "")
      .replace(">", "")
      .replace("/", "")
      .replace("\\", "")
    binding.inputText.setText(deviceName)
    if (deviceName.length < 3) {
      showShortNameError()
    } else {
      submitDeviceName(deviceName)
    }
  }

  private fun submitDeviceName(newDeviceName: String) {
    val context = requireContext()
    val authorization = AuthorizationHandler.getAuthorization(context)
    ViewVisibility.hide(binding.imageButton)
    // An unchanged name sends no request; the error icon is still hidden and the field is not
    // disabled.
    if (newDeviceName != authorization.getDeviceName()) {
      ViewVisibility.show(binding.progressBar)
      // The field stays disabled until DeviceNameUpdateCallback re-enables it on success or on
      // error.
      binding.inputText.isEnabled = false
      AuthServer.renameDevice(
        requireContext(),
        newDeviceName,
        DeviceNameUpdateCallback(authorization, newDeviceName, this)
      )
    }
  }

  private suspend fun setupDeviceName() {
    // The feature check runs on the IO dispatcher; the listeners below are set after the coroutine
    // resumes on the main thread.
    val featureEnabled = withContext(Dispatchers.IO) {
      FeatureGate.isFeatureEnabled(FeatureType.DEVICE_RENAME)
    }
    if (featureEnabled) {
      // Losing focus is the only trigger for saving. The Done action below just clears focus,
      // which in turn fires this listener.
      binding.inputText.setOnFocusChangeListener { _, hasFocus ->
        if (!hasFocus) {
          sanitizeDeviceName()
        }
      }
      binding.inputText.setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          binding.inputText.clearFocus()
          KeyboardUtils.clearFocusAndHideKeyboard(requireContext(), binding.inputText)
          true
        } else {
          false
        }
      }
    } else {
      // With the feature off, the field can be neither focused nor typed into, so it only displays
      // the name.
      binding.inputText.isFocusable = false
      binding.inputText.keyListener = null
    }
    // Runs in both branches, so the stored name is shown whether or not renaming is allowed.
    loadCurrentDeviceName()
  }

  private fun loadCurrentDeviceName() {
    val authorization = AuthorizationHandler.getAuthorization(requireContext())
    binding.inputText.setText(authorization.getDeviceName())
  }

  private fun showAppVersion() {
    try {
      val packageInfo: PackageInfo? = requireActivity().packageManager?.getPackageInfo(requireActivity().packageName, 0)
      binding.textA.text = packageInfo?.versionName
    } catch (e: PackageManager.NameNotFoundException) {
      throw RuntimeException(e)
    }
  }

  private suspend fun setupConfig() {
    // Spinner B - Sync Mode
    val syncOptions = listOf(
      getString(R.string.text_settings_storage_syncer_text_a),
      getString(R.string.text_settings_storage_syncer_text_b),
      getString(R.string.text_settings_storage_syncer_text_c)
    )
    binding.spinnerB.adapter = ArrayAdapter(
      requireContext(),
      android.R.layout.simple_spinner_dropdown_item,
      syncOptions
    )
    // The saved mode's numeric value is used directly as the spinner index, so the option order
    // must match the SyncMode values.
    val syncMode = withContext(Dispatchers.IO) { StorageSyncer.loadSyncMode().value }
    binding.spinnerB.setSelection(syncMode)
    binding.spinnerB.onItemSelectedListener = SyncModeSpinnerListener(this@ExtrasDeviceFragment)

    // Spinner C - Camera Mode
    val cameraOptions = listOf(
      getString(R.string.text_extras_device_config_camera_v2),
      getString(R.string.text_extras_device_config_camera_v1)
    )
    binding.spinnerC.adapter = ArrayAdapter(
      requireContext(),
      android.R.layout.simple_spinner_dropdown_item,
      cameraOptions
    )
    val isCamera2Enabled = withContext(Dispatchers.IO) {
      CustomCameraView.useCamera2(
        requireContext().getSharedPreferences("global_preferences", Context.MODE_PRIVATE)
      )
    }
    // Camera2 maps to index 0 and legacy to index 1, the same mapping CameraModeSpinnerListener
    // writes back.
    binding.spinnerC.setSelection(if (isCamera2Enabled) 0 else 1)
    binding.spinnerC.onItemSelectedListener = CameraModeSpinnerListener(this@ExtrasDeviceFragment)

    // Spinner A - Inspection Details Order
    val detailsOptions = listOf(
      getString(R.string.text_extras_vehicle_config_details_order_a),
      getString(R.string.text_extras_vehicle_config_details_order_b)
    )
    binding.spinnerA.adapter = ArrayAdapter(
      requireContext(),
      android.R.layout.simple_spinner_dropdown_item,
      detailsOptions
    )
    val isReversed = withContext(Dispatchers.IO) {
      InspectionPreferences.isDetailsReversed(requireContext())
    }
    binding.spinnerA.setSelection(if (isReversed) 1 else 0)
    binding.spinnerA.onItemSelectedListener = SettingSpinnerListener(this@ExtrasDeviceFragment)

    // Button
    binding.button.setOnClickListener {
      // Informational dialog only: OK just dismisses it and nothing is saved.
      AlertDialog.Builder(requireContext())
        .setTitle(R.string.text_extras_device_config_info_title)
        .setView(R.layout.info_layout)
        .setCancelable(true)
        .setPositiveButton(R.string.btn_ok) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        .show()
    }
  }
}
