/*
 * Captures one photo for the chat and returns its file path to the caller. onStart builds the
 * CustomCameraView lazily and starts capture. A taken photo ends the activity through
 * onPhotoTaken, with RESULT_OK and the path under FILE_PATH_KEY. The system camera app is a
 * fallback, reached from the view's button or from the error dialogs. It writes a fixed temporary
 * file, which onActivityResult processes and returns; on cancel, control goes back to the custom
 * view. mUseDefaultCamera keeps onStart from restarting the custom capture while the system camera
 * is in use.
 */
package br.com.cylerel.vistorias.chat.ui.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.core.AppLogger
import app.storage.BitmapUtils
import br.com.cylerel.vistorias.camera.CameraControlConfiguration
import br.com.cylerel.vistorias.camera.CustomCameraView
import br.com.cylerel.vistorias.chat.R
import java.io.File

class ChatCameraActivity: FragmentActivity() {

    companion object {
        const val REQUEST_PHOTO_RESULT = 28
        const val REQUEST_CODE_TAKE_PHOTO = 11
        /**
         * Intent extra key that holds the path of the photo file returned to the caller.
         */
        const val FILE_PATH_KEY = "FILE_PATH"
        /**
         * One fixed name, so each fallback capture overwrites the same file and onActivityResult
         * can rebuild the path without stored state.
         */
        private const val TEMP_IMAGE_NAME = "tmpimagefile.jpg"
        /**
         * Target size handed to BitmapUtils when processing a photo from the system camera.
         */
        const val TARGET_WIDTH = 1024
        const val TARGET_HEIGHT = 768

    }

    private var mCameraView: CustomCameraView? = null
    /**
     * True from the launch of the system camera until it returns a cancel; it also limits the log
     * entry to once per switch.
     */
    private var mUseDefaultCamera = false
    private var mIsAllowedToFinish = true

    /**
     * Both success paths, the custom view's listener and the system camera result, end here, so
     * the result carries the file path and the activity closes.
     */
    private fun onPhotoTaken(file: File) {
        val intent = Intent().apply {
            putExtra(FILE_PATH_KEY, file.path)
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun setupCameraView() {
        val cameraConfig = CameraControlConfiguration(
            flashEnabled = false,
            nativeCameraEnabled = false,
            thumbnailPreviewEnabled = true,
        )
        val prefs = getSharedPreferences("global_preferences", Context.MODE_PRIVATE)

        val cameraView = CustomCameraView.create(
            this,
            cameraConfig,
            prefs,
            this,
            1024,
            768,
            getString(R.string.CAMERA_SAVING),
            lifecycleScope,
        )
        cameraView.defaultCameraButton?.let {
            it.setOnClickListener { startDefaultCamera() }
        }

        cameraView.closeButton.setOnClickListener {
            onBackPressed()
        }

        mCameraView = cameraView
        setContentView(cameraView)

        mCameraView?.photoTakenListener = { file, _ ->
            onPhotoTaken(file)
        }

        // A failed save only shows a toast and leaves the camera open for another try.
        mCameraView?.photoNotTakenListener = {
            Toast.makeText(
                this,
                R.string.cant_save_captured_image,
                Toast.LENGTH_SHORT
            ).show()
        }

        // Both camera errors open the same dialog: cancel finishes the activity, and the other
        // button falls back to the system camera.
        mCameraView?.cameraNotAvailableCallback = {
            val title = getString(R.string.CAMERA_NOT_FOUND_TITLE)
            val message = getString(R.string.CAMERA_NOT_FOUND_MESSAGE)
            showErrorMessage(title, message) { finish() }
        }

        mCameraView?.cameraUnknownErrorCallback = { exception ->
            val title = getString(R.string.CAMERA_ERROR_TITLE)
            val message = getString(R.string.CAMERA_ERROR_MESSAGE, exception)
            showErrorMessage(title, message) { finish() }
        }
    }

    private fun showErrorMessage(title: String, message: String, completion: () -> Unit) {
        // The dialog cannot be dismissed without a choice, so the user must pick finishing or the
        // system camera.
        val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message).setNegativeButton(android.R.string.cancel) { _, _ -> completion() }
            .setPositiveButton(R.string.ACESS_CAMERA_DEFAULT) { _, _ -> startDefaultCamera() }
            .setCancelable(false)

        val dialog = builder.create()

        // Skipped once the activity is finishing, so no dialog is attached to a closing window.
        if (!isFinishing) dialog.show()
    }

    // Falls back to the system camera app, writing the picture to a temporary file shared through the FileProvider
    private fun startDefaultCamera() {
        mCameraView?.switchCamera()
        val file = File("${getExternalFilesDir(Environment.DIRECTORY_PICTURES)}/$TEMP_IMAGE_NAME")
        // The authority must match the FileProvider declared for this package, and the grant flags
        // let the camera app write to the output URI.
        val uri: Uri = FileProvider.getUriForFile(baseContext, "$packageName.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO)

        if (!mUseDefaultCamera) {
            AppLogger.logUserAction("Start default camera")

            mUseDefaultCamera = true
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                val path = "${getExternalFilesDir(Environment.DIRECTORY_PICTURES)}/$TEMP_IMAGE_NAME"
                // The photo is read back from the temporary file and processed toward 1024 by 768
                // before it is returned.
                val file = BitmapUtils.updateMediaStoreImage(
                    this, path, TARGET_WIDTH, TARGET_HEIGHT
                )

                onPhotoTaken(file)

                AppLogger.logUserAction("Take picture with Android default camera")
            }
            else {
                // Clearing the flag lets later onStart calls use the custom camera again. onStart
                // already ran before this result arrived, so capture is restarted below instead.
                mUseDefaultCamera = false

                if (mCameraView == null) {
                    setupCameraView()
                }
            }

            // Runs after cancel; after success the activity is already finishing.
            if (!isFinishing) mCameraView?.capturePhoto()
        }
        else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Back presses are ignored while mIsAllowedToFinish is false.
        if (!mIsAllowedToFinish) return

        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()

        // Skipped while the system camera is in use, so returning from it does not start a second
        // capture before onActivityResult decides what to do.
        if (!mUseDefaultCamera) {
            if (mCameraView == null) {
                setupCameraView()
            }

            mCameraView?.capturePhoto()
        }
    }

    override fun onStop() {
        super.onStop()
        mCameraView?.switchCamera()
    }

    override fun onDestroy() {
        // The preview is stopped before the activity's own teardown runs.
        mCameraView?.stopPreview()

        super.onDestroy()
    }
}
