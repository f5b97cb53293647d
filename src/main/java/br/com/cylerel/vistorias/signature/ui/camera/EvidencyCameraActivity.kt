/*
 * Runs a photo capture screen that returns one photo's path to its caller as the FILE_PATH extra
 * with RESULT_OK. On start it builds a CustomCameraView and begins capture. The user, or the error
 * dialog, can switch to the system camera app, which writes to a fixed file through a FileProvider
 * URI. An OK result from that app is passed through BitmapUtils and returned the same way. On
 * cancel, capture in the custom view starts again.
 */
package br.com.cylerel.vistorias.signature.ui.camera

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import br.com.cylerel.vistorias.camera.CameraControlConfiguration
import br.com.cylerel.vistorias.camera.CustomCameraView
import br.com.cylerel.vistorias.signature.SignatureStrings
import app.core.AppLogger
import app.storage.BitmapUtils
import java.io.File

class EvidencyCameraActivity : FragmentActivity() {

    /**
     * Set to true when the system camera is first launched and reset only when it returns a
     * cancel; while it is true, onStart neither builds the view nor starts capture.
     */
    private var startedDefaultCamera = false
    private var cameraView: CustomCameraView? = null
    private var backEnabled = true


    /**
     * Both capture paths end here, custom view and system camera, so the caller always gets a file
     * path under the same extra key.
     */
    private fun onPhotoTaken(file: File) {
        val data = Intent()
        data.putExtra("FILE_PATH", file.path)

        setResult(RESULT_OK, data)
        finish()
    }

    private fun setupCameraView() {
        // The same IMAGE_WIDTH and IMAGE_HEIGHT are also passed to BitmapUtils for system-camera
        // photos.
        val config = CameraControlConfiguration(nativeCameraEnabled = true)
        cameraView = CustomCameraView.create(
            this,
            config,
            this.getSharedPreferences(GLOBAL_PREFERENCES, 0),
            this,
            IMAGE_WIDTH,
            IMAGE_HEIGHT,
            getString(SignatureStrings.watermark),
            this.lifecycleScope)
        cameraView?.defaultCameraButton?.setOnClickListener {
            startDefaultCamera()
        }

        cameraView?.closeButton?.setOnClickListener {
            onBackPressed()
        }

        setContentView(cameraView)
        cameraView?.photoTakenListener = { image, _ -> onPhotoTaken(image) }
        cameraView?.photoNotTakenListener = { Toast.makeText(this, SignatureStrings.photoNotTaken, Toast.LENGTH_SHORT).show() }
        // Both failure callbacks use the same dialog. Its exit button finishes without calling
        // setResult, so the caller gets the default canceled result.
        cameraView?.cameraNotAvailableCallback = { showErrorMessage(getString(SignatureStrings.cameraNotAvailableTitle), getString(SignatureStrings.cameraNotAvailableMessage)) { finish() } }
        cameraView?.cameraUnknownErrorCallback = { msg -> showErrorMessage(getString(SignatureStrings.cameraErrorTitle), getString(SignatureStrings.cameraErrorMessage, msg)) { finish() } }
    }

    private fun showErrorMessage(title: String, message: String, completion: () -> Unit) {
        val dialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(SignatureStrings.exit) { _, _ -> completion() }
            .setNegativeButton(SignatureStrings.useDefaultCamera) { _, _ -> startDefaultCamera() }
            .setCancelable(false)
            .create()
        // Skipped while the activity is finishing, so no dialog is attached to a closing window.
        if (!isFinishing) {
            dialog.show()
        }
    }

    private fun startDefaultCamera() {
        cameraView?.switchCamera()
        // onActivityResult rebuilds this exact path to read the photo back, so the two must stay
        // equal; every capture overwrites the same file.
        val photoPath = "${getExternalFilesDir(Environment.DIRECTORY_PICTURES)}/tmpimagefile.jpg"
        val photoFile = File(photoPath)
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        val photoURI: Uri = FileProvider.getUriForFile(baseContext, (packageName + ".fileprovider"), photoFile)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO_DEFAULT_CAMERA)
        // Logs the launch once, and again only after a cancel has reset the flag.
        if (!startedDefaultCamera) {
            AppLogger.logUserAction("Start default camera")
            startedDefaultCamera = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_TAKE_PHOTO_DEFAULT_CAMERA) {
            if (resultCode == RESULT_OK) {
                val photoPath = "${getExternalFilesDir(Environment.DIRECTORY_PICTURES)}/tmpimagefile.jpg"
                val image = BitmapUtils.updateMediaStoreImage(this, photoPath, IMAGE_WIDTH, IMAGE_HEIGHT)
                onPhotoTaken(image)
                AppLogger.logUserAction("Take picture with Android default camera")
            } else {
                // On cancel, clears the flag and creates the view if it does not exist yet,
                // because onStart skips building it while the flag is set.
                startedDefaultCamera = false
                if (cameraView == null) {
                    setupCameraView()
                }
            }
            // After a photo the activity is finishing, so capture restarts only on cancel.
            if (!isFinishing) cameraView?.capturePhoto()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (!backEnabled) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        cameraView?.stopPreview()

        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        if (!startedDefaultCamera) {
            if (cameraView == null) {
                setupCameraView()
            }
            cameraView?.capturePhoto()
        }
    }

    override fun onStop() {
        super.onStop()
        cameraView?.switchCamera()
    }

    companion object {
        private const val GLOBAL_PREFERENCES = "global_preferences"
        private const val IMAGE_WIDTH = 1024
        private const val IMAGE_HEIGHT = 768
        private const val REQUEST_TAKE_PHOTO_DEFAULT_CAMERA = 11
    }
}
