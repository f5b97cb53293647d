/*
 * Provides an abstract full-screen camera frame whose subclasses supply the actual preview and
 * capture, while this base class keeps the shared controls in step with a
 * CameraControlConfiguration. The flash mode and camera mode are stored in SharedPreferences, so a
 * choice survives from one screen to the next. Assigning controlConfig rebuilds the list of
 * available modes and then calls applyControlConfig, which shows, hides or wires each optional
 * control. The companion's create picks Camera2View unless legacy mode was forced, and starts the
 * preview before returning the view.
 */
package br.com.cylerel.vistorias.camera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import coil.Coil
import coil.request.ImageRequest
import device.DeviceUtils
import extensions.gone
import extensions.hide
import extensions.show
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class CustomCameraView constructor(
    context: Context,
    controlConfig: CameraControlConfiguration,
    preferences: SharedPreferences,
    lifecycle: LifecycleOwner?,
    targetWith: Int = 1024,
    targetHeight: Int = 768,
    savingText: String? = null,
    lifecycleScope: LifecycleCoroutineScope? = null
) : FrameLayout(context) {

    /**
     * Assigned in init before controlConfig, because the controlConfig setter reads
     * selectedCameraMode, which reads this. Every read goes through a null check and falls back to
     * defaults.
     */
    private var preferences: SharedPreferences? = null

    var photoTakenListener: ((file: File, elapsedTime: Long) -> Unit)? = null
    var videoCapturedListener: ((file: File) -> Unit)? = null
    var photoNotTakenListener: (() -> Unit)? = null

    var cameraNotAvailableCallback: ((message: String?) -> Unit)? = null
    var cameraUnknownErrorCallback: (((message: String?) -> Unit))? = null

    private var selectedCameraModeOrNull: Mode? = null

    /**
     * The first read loads the stored int and caches it; later reads use the cache. With no stored
     * value this gives BOOST, even when BOOST is not available. An unknown stored int maps to
     * NORMAL.
     */
    var selectedCameraMode: Mode
        get() {
            if (selectedCameraModeOrNull == null) {
                selectedCameraModeOrNull =
                    Mode.fromValue(preferences?.getInt(CAMERA_MODE_KEY, Mode.BOOST.value) ?: Mode.BOOST.value)
            }
            return selectedCameraModeOrNull ?: Mode.BOOST
        }
        set(value) {
            // NORMAL is always accepted. BOOST is accepted only when the config enabled it. For
            // example, with boostModeEnabled false, setting BOOST caches NORMAL, and neither
            // preferences nor controls are updated.
            if (cameraModesAvailable.contains(value) || value == Mode.NORMAL) {
                selectedCameraModeOrNull = value
                preferences?.edit()?.putInt(CAMERA_MODE_KEY, value.value)?.apply()
                applyControlConfig()
            } else
                // An unavailable mode is skipped without being persisted
                selectedCameraModeOrNull = value.next()
        }

    /**
     * The getter ignores the backing field and reads preferences on every access. A missing value
     * reads as 0, which is AUTO, so the OFF initializer is never returned.
     */
    @SuppressLint("UseKtx")
    var selectedFlashMode: Flash = Flash.OFF
        get() = Flash.fromValue(preferences?.getInt(FLASH_MODE_KEY, 0) ?: 0)
        set(value) {
            field = value
            preferences?.edit()?.putInt(FLASH_MODE_KEY, value.value)?.apply()
        }

    /**
     * The initializer writes the field directly without running the setter, so the first setter
     * call happens in init.
     */
    var controlConfig = createDefaultConfig()
        set(value) {
            field = value
            cameraModesAvailable.clear()
            cameraModesAvailable.add(Mode.NORMAL)
            if (value.boostModeEnabled) cameraModesAvailable.add(Mode.BOOST)
            applyControlConfig()
        }

    var photosTakedCount = 0
    var savingPhoto = false

    var savingText: String? = null

    private fun createDefaultConfig() = CameraControlConfiguration(
        flashEnabled = true,
        boostModeEnabled = false,
        alphaEnabled = true,
        nativeCameraEnabled = true
    )

    /**
     * Subclasses must assign this before animateShutter runs, since it is lateinit.
     */
    protected lateinit var shutterView: View
    var defaultCameraButton: ImageButton? = null
    protected var flashButton: ImageButton? = null
    protected var captureButton: ImageView? = null
    protected var cameraModeButton: ImageView? = null
    protected var overlayImageView: ImageView? = null

    lateinit var imagePreviewButton: ImageView
    lateinit var closeButton: Button

    var imagePreviewContainer: FrameLayout? = null
    protected var seekbarContainer: FrameLayout? = null
    protected var seekbar: SeekBar? = null

    protected var lifecycleScope: LifecycleCoroutineScope? = null
    protected var lifecycle: LifecycleOwner? = null
    protected var targetWith = 1024
    protected var targetHeight = 768

    var flashAvailable = false
    var captureButtonClickedTimestamp: Long = -1


    /**
     * Declared before init so the list exists when init assigns controlConfig and the setter
     * clears it. Its only possible contents are NORMAL, or NORMAL plus BOOST.
     */
    var cameraModesAvailable = arrayListOf(Mode.NORMAL)

    protected abstract val cameraView: View
    abstract fun startPreview()
    abstract val isPreviewRunning: Boolean
    abstract fun stopPreview()
    abstract fun updateFlashIcon()
    abstract fun capturePhoto()
    abstract fun switchCamera()

    init {
        this.preferences = preferences
        this.lifecycleScope = lifecycleScope
        this.lifecycle = lifecycle
        this.controlConfig = controlConfig
        this.targetWith = targetWith
        this.targetHeight = targetHeight
        this.savingText = savingText
    }

    /**
     * Each call registers a new listener and resets the progress to 20. Any later
     * applyControlConfig, including one triggered by a mode change, therefore resets the overlay
     * alpha.
     */
    private fun setupSeekbar() {
        seekbarContainer?.show()
        overlayImageView?.show()
        seekbar?.let {
            val progressDrawable = it.progressDrawable
            progressDrawable?.let { drawable ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    drawable.colorFilter = BlendModeColorFilter(Color.WHITE, BlendMode.SRC_ATOP)
                } else {
                    @Suppress("DEPRECATION")
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                }
            }
        }

        seekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Maps progress to alpha assuming a 0–100 range. For example, progress 20 gives
                // alpha 0.2.
                overlayImageView?.alpha = progress.toFloat() / 100F
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
        // Set after the listener is registered, so the overlay starts at alpha 0.2.
        seekbar?.progress = 20
    }

    private fun setupFlashButton() {
        updateFlashIcon()
        flashButton?.setOnClickListener {
            // Each tap advances the cycle AUTO → ON → OFF → AUTO and saves the result through the
            // setter.
            selectedFlashMode = selectedFlashMode.inc()
            updateFlashIcon()
        }
    }

    /**
     * Does nothing when no lifecycleScope was given. The flash lasts 400 ms: a 100 ms delay, a 100
     * ms rise to 0.8 alpha, then a 200 ms fade to 0, after which the view is hidden.
     */
    fun animateShutter() {
        lifecycleScope?.launch(Dispatchers.Main) {
            shutterView.visibility = View.VISIBLE
            shutterView.alpha = 0f

            val fadeIn =
                ObjectAnimator.ofFloat(shutterView, "alpha", 0f, 0.8f).apply {
                    duration = 100
                    startDelay = 100
                    interpolator = AccelerateInterpolator()
                }
            val fadeOut =
                ObjectAnimator.ofFloat(shutterView, "alpha", 0.8f, 0f).apply {
                    duration = 200
                    interpolator = DecelerateInterpolator()
                }

            val animatorSet = AnimatorSet()
            animatorSet.playSequentially(fadeIn, fadeOut)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    shutterView.hide()
                }
            })
            animatorSet.start()
        }
    }

    fun applyControlConfig() {
        val config = controlConfig
        // flashAvailable starts false, so the flash button stays hidden until it becomes true and
        // this method runs again.
        if (!flashAvailable || !config.flashEnabled) {
            flashButton?.gone()
        } else {
            setupFlashButton()
        }

        if (!config.alphaEnabled) {
            seekbarContainer?.hide()
            overlayImageView?.hide()
        } else {
            setupSeekbar()
        }

        if (!config.nativeCameraEnabled) {
            defaultCameraButton?.hide()
        } else {
            defaultCameraButton?.show()
        }

        if (!config.thumbnailPreviewEnabled) {
            imagePreviewContainer?.hide()
        } else {
            imagePreviewContainer?.show()
        }

        // Because the list holds only NORMAL, or NORMAL plus BOOST, this condition is true exactly
        // when boost mode is disabled, leaving nothing to switch between.
        if (!cameraModesAvailable.contains(Mode.BOOST) && cameraModesAvailable.size == 1) {
            cameraModeButton?.gone()
        } else {
            // Reading selectedCameraMode here may load and cache the stored mode.
            when (selectedCameraMode) {
                Mode.BOOST -> cameraModeButton?.setImageResource(R.drawable.camera_mode_boost)
                else -> cameraModeButton?.setImageResource(R.drawable.camera_mode_normal)
            }
            cameraModeButton?.show()
        }
    }

    /**
     * Coil loads the file asynchronously into the overlay. Nothing happens if there is no overlay
     * view.
     */
    fun showOverlayImage(filePath: String) {
        overlayImageView?.let {
            val context = it.context
            val loader = Coil.imageLoader(context)
            val request = ImageRequest.Builder(context).data(filePath).target(it).build()
            loader.enqueue(request)
        }
    }

    /**
     * imagePreviewButton must already be assigned, since it is lateinit. RGB_565 uses 2 bytes per
     * pixel instead of ARGB_8888's 4, which halves the thumbnail's memory.
     */
    fun loadImagePreview(filePath: String?) {
        imagePreviewButton.let {
            val loader = Coil.imageLoader(it.context)
            val request = ImageRequest.Builder(it.context).data(filePath)
                .target(it).apply { bitmapConfig(Bitmap.Config.RGB_565) }.build()
            loader.enqueue(request)
        }
    }

    // Sizes the view to a 4:3 area as tall as the screen minus the status bar
    fun setCameraSizeToView(view: View) {
        val metrics = context.resources.displayMetrics
        val height = metrics.heightPixels - DeviceUtils.getStatusBarHeight(context)
        // The division happens first, so the height is truncated. For example, 1920 − 80 = 1840,
        // then 1840 / 3 = 613, then 613 × 4 = 2452.
        val width = height / 3 * 4
        // The existing params are changed in place and no layout is requested here. The view must
        // already have layout params.
        val lp = view.layoutParams
        lp.width = width
        lp.height = height
    }

    companion object {
        const val FLASH_MODE_KEY = "FLASH_MODE_KEY"
        const val CAMERA_MODE_KEY = "CAMERA_MODE_KEY"
        private const val CAMERA_LEGACY_FORCE_KEY = "CAMERA_LEGACY_FORCE_KEY"

        fun create(
            context: Context,
            config: CameraControlConfiguration,
            preferences: SharedPreferences,
            lifecycle: LifecycleOwner,
            targetWith: Int,
            targetHeight: Int,
            savingText: String?,
            lifecycleScope: LifecycleCoroutineScope
        ): CustomCameraView {
            // Camera2View receives the lifecycle owner and target size. CameraLegacyView receives
            // neither and relies on its own defaults.
            val cameraView = when {
                useCamera2(preferences) -> Camera2View(
                    context,
                    config,
                    preferences,
                    lifecycle,
                    targetWith,
                    targetHeight,
                    savingText,
                    lifecycleScope = lifecycleScope
                )
                else -> CameraLegacyView(
                    context,
                    config,
                    preferences,
                    savingText,
                    lifecycleScope = lifecycleScope
                )
            }
            // Callers get back a view whose preview has already been started.
            cameraView.startPreview()
            return cameraView
        }

        fun useCamera2(preferences: SharedPreferences): Boolean {
            // The flag defaults to false, so Camera2 is used unless setLegacyForce(…, true) was
            // stored.
            return !isLegacyForced(preferences)
        }

        @SuppressLint("UseKtx")
        fun setLegacyForce(preferences: SharedPreferences, force: Boolean) {
            preferences.edit()?.putBoolean(CAMERA_LEGACY_FORCE_KEY, force)?.apply()
        }

        private fun isLegacyForced(preferences: SharedPreferences): Boolean {
            return preferences.getBoolean(CAMERA_LEGACY_FORCE_KEY, false)
        }
    }

    /**
     * value is the int stored under CAMERA_MODE_KEY, so changing the numbers would misread saved
     * preferences.
     */
    enum class Mode(val value: Int) {
        NORMAL(0),
        BOOST(1);

        /**
         * Toggles between the two modes. The selectedCameraMode setter uses this to turn an
         * unavailable BOOST into NORMAL.
         */
        fun next(): Mode {
            return when (this) {
                NORMAL -> BOOST
                BOOST -> NORMAL
            }
        }

        companion object {
            fun fromValue(value: Int): Mode = values().find { it.value == value } ?: NORMAL
        }

    }

    /**
     * value is the int stored under FLASH_MODE_KEY.
     */
    enum class Flash(val value: Int) {
        AUTO(0),
        ON(1),
        OFF(2);

        fun inc(): Flash {
            return when (this) {
                AUTO -> ON
                ON -> OFF
                OFF -> AUTO
            }
        }

        companion object {
            /**
             * An unknown stored int maps to OFF. A missing key never reaches this fallback,
             * because the caller's default 0 already maps to AUTO.
             */
            fun fromValue(value: Int): Flash = values().find { it.value == value } ?: OFF
        }

    }
}
