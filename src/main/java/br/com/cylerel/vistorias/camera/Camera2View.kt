/*
 * Shows a CameraX preview inside the shared camera view and lets the user take photos or record
 * video from it. startPreview inflates the layout, binds the views, watches display rotation and
 * asks for the ProcessCameraProvider; once the provider is ready, photo mode is bound, and the
 * capture-mode toggle later rebinds through bindCaptureUseCase, which always unbinds everything
 * first. A photo is taken either by ImageCapture writing a temp JPEG or, in BOOST mode, by queuing
 * the next analysis frame, and both paths end in onPhotoSaved, which clears the takingPhoto guard
 * and notifies listeners. In video mode the capture button starts a Recording, a Timer counts
 * seconds and may stop it at the configured maximum, and the Finalize event restores the idle
 * controls.
 */
package br.com.cylerel.vistorias.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.View
import android.widget.ImageView
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.internal.utils.ImageUtil
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.core.util.Consumer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import app.core.AppLogger
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.textview.MaterialTextView
import com.google.common.util.concurrent.ListenableFuture
import device.DeviceUtils
import views.ViewVisibility
import java.io.File
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Passes every constructor argument straight to CustomCameraView; the listeners, buttons,
 * controlConfig, lifecycle and mode fields used below come from that base class.
 */
class Camera2View(
	context: Context,
	controlConfig: CameraControlConfiguration,
	preferences: SharedPreferences,
	lifecycle: LifecycleOwner,
	targetWidth: Int,
	targetHeight: Int,
	savingText: String?,
	lifecycleScope: LifecycleCoroutineScope,
) : CustomCameraView(context, controlConfig, preferences, lifecycle, targetWidth, targetHeight, savingText, lifecycleScope) {
	/**
	 * Assigned in bindViews, so startPreview must call bindViews before anything reads the preview
	 * surface or installs touch handling.
	 */
	override lateinit var cameraView: PreviewView
	private lateinit var displayManager: DisplayManager
	/**
	 * Stays null until onCameraProviderReady runs on the main executor; bindCaptureUseCase and
	 * bindVideoCapture dereference it with !!.
	 */
	private var cameraProvider: ProcessCameraProvider? = null
	/**
	 * Non-null only between start() in startRecording and the Finalize event; isPreviewRunning
	 * reports exactly this.
	 */
	private var activeRecording: Recording? = null
	private var camera: Camera? = null
	private var preview: Preview? = null
	/**
	 * Created only when photo mode is bound and shut down and cleared on every rebind; the
	 * analyzer and the takePicture callbacks run on it.
	 */
	private var cameraExecutor: ExecutorService? = null
	private var videoCapture: VideoCapture<Recorder>? = null
	private var imageCapture: ImageCapture? = null
	private var displayListener: DisplayManager.DisplayListener? = null

	/**
	 * Switched to the front lens in onCameraProviderReady when there is no back camera; only photo
	 * binding reads it.
	 */
	private var lensFacing = CameraSelector.LENS_FACING_BACK
	private val mainThreadExecutor by lazy { ContextCompat.getMainExecutor(context) }
	private var durationTimer: Timer? = null
	private var focusIndicator: FocusRingAnimator? = null

	// UI Components
	private lateinit var photoOrVideoSelectorContainer: ConstraintLayout
	private lateinit var captureModeSelector: MaterialButtonToggleGroup
	private lateinit var videoDurationCounterText: MaterialTextView

	/**
	 * Events arrive on the main thread because startRecording passes mainThreadExecutor. Finalize
	 * comes for both success and failure, and in either case the timer is cancelled, the recording
	 * cleared and the button rewired so the next tap starts a new recording.
	 */
	private val recordingListener = Consumer<VideoRecordEvent> { event ->
		when (event) {
			is VideoRecordEvent.Start ->
				AppLogger.logDebug("Camera2View", "Capture Started")

			is VideoRecordEvent.Finalize -> {
				if (!event.hasError()) {
					videoCapturedListener?.invoke(
						event.outputResults.outputUri.toFile(),
					)
					animateShutter()
					AppLogger.logDebug("Camera2View", "Video capture succeeded: ${event.outputResults.outputUri}")
				} else {
					activeRecording?.close()
					AppLogger.logError("Camera2View", "Video capture ends with error: ${event.error}")
				}
				durationTimer?.cancel()
				durationTimer = null
				activeRecording = null
				showIdleControls()
			}
		}
	}

	/**
	 * Divides the larger side by the smaller, so orientation does not matter, and picks the closer
	 * standard ratio; ties go to 4:3. Example: 1080x1920 gives 1.778, which is 0.444 away from 4:3
	 * and about 0 from 16:9, so RATIO_16_9; 1200x1600 gives 1.333, so RATIO_4_3.
	 */
	private fun pickAspectRatio(
		width: Int,
		height: Int,
	): Int {
		val previewRatio = width.coerceAtLeast(height).toDouble() / width.coerceAtMost(height)
		return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
			AspectRatio.RATIO_4_3
		} else {
			AspectRatio.RATIO_16_9
		}
	}

	/**
	 * Tears down before binding: all use cases are unbound and the old executor is shut down.
	 * Photo mode gets a fresh single-thread executor before bindPhotoCapture, because the analyzer
	 * it builds needs one; video mode binds without one. Any exception is reported as camera not
	 * available.
	 */
	private fun bindCaptureUseCase(captureType: CaptureType) {
		cameraProvider!!.unbindAll()
		cameraExecutor?.shutdown()
		cameraExecutor = null

		try {
			when (captureType) {
				CaptureType.PHOTO -> {
					cameraExecutor = Executors.newSingleThreadExecutor()
					bindPhotoCapture()
				}
				else -> {
					bindVideoCapture()
				}
			}
		} catch (e: Exception) {
			cameraNotAvailableCallback?.invoke(null)
		}
	}

	private fun bindPhotoCapture() {
		// The same target size drives both the preview/capture aspect ratio and the analysis
		// resolution used by BOOST frames.
		val aspectRatio = pickAspectRatio(targetWith, targetHeight)
		Log.d("Camera2View", "Preview aspect ratio: $aspectRatio")
		val screenAspectRatio = Size(targetWith, targetHeight)
		// Falls back to ROTATION_90 while the view has no display, for example before it is
		// attached.
		val rotation = cameraView.rootView.display?.rotation ?: Surface.ROTATION_90
		Log.d("Camera2View", "Preview rotation: $rotation")

		// Local copy shadows the field so the binding below works on a non-null provider.
		val cameraProvider =
			cameraProvider
				?: throw IllegalStateException("Camera initialization failed.")

		val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

		preview =
			Preview
				.Builder()
				.setTargetRotation(rotation)
				.setTargetAspectRatio(aspectRatio)
				.build()

		imageCapture =
			ImageCapture
				.Builder()
				.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
				.setTargetRotation(rotation)
				.setTargetAspectRatio(aspectRatio)
				.build()

        // Keeps only the latest frame, so frames arriving while onImageCaptured is busy are
        // dropped instead of piling up; every frame passes through onImageCaptured, which saves
        // one only when photoQueued is set.
        val imageAnalyzer = ImageAnalysis.Builder()
            .setTargetRotation(rotation)
            .setTargetResolution(screenAspectRatio)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
            .apply {
                // Relies on bindCaptureUseCase having created cameraExecutor just before this
                // call.
                setAnalyzer(cameraExecutor!!) { image -> onImageCaptured(image) }
            }

		// A binding failure is logged and reported through the callback, but the capture button
		// below is still wired.
		try {
			camera =
				cameraProvider.bindToLifecycle(
					lifecycle!!,
					cameraSelector,
					imageAnalyzer,
					preview,
					imageCapture,
				)

			preview?.setSurfaceProvider(cameraView.surfaceProvider)

			// Without a flash unit the capture flash is forced off whatever the selected flash
			// mode is.
			flashAvailable = camera?.cameraInfo?.hasFlashUnit() == true
			if (!flashAvailable) {
				imageCapture?.flashMode = ImageCapture.FLASH_MODE_OFF
			}
			applyControlConfig()
			// The pinch and tap handlers read camera when a gesture happens, so they follow
			// whatever camera is bound later.
			setupPinchZoom()
		} catch (e: Exception) {
			AppLogger.logNonFatal(e)
			cameraNotAvailableCallback?.invoke(null)
			Log.e("Camera2View", "Use case binding failed", e)
		}

		// Replaces the start-recording click handler left by showIdleControls when switching back
		// from video.
		captureButton?.apply {
			imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, CameraResourceIds.firstId))
			setOnClickListener { onCaptureRequested() }
		}
	}

	var takingPhoto = false

	/**
	 * With singlePhoto set, only the first photo is allowed (photosTakedCount must still be 0). In
	 * BOOST mode the request is only queued and the next analysis frame is saved; otherwise
	 * ImageCapture writes a temp JPEG on cameraExecutor and the shutter animates at once, before
	 * the save completes.
	 */
	fun takePhoto() {
		if (!controlConfig.singlePhoto || photosTakedCount <= 0) {
			// Guards against double taps. It is reset in onPhotoSaved and on every error path.
			if (takingPhoto) return
			takingPhoto = true
			val imageCapture =
				imageCapture

			// Only run on Boost Cameras
			if (selectedCameraMode == CustomCameraView.Mode.BOOST) {
				// takingPhoto stays true until onImageCaptured saves the frame or fails.
				photoQueued = true
			} else if (imageCapture != null) {
				val photoFile = CameraUtils.createTempJpegFile(context)

				val outputOptions =
					ImageCapture.OutputFileOptions
						.Builder(photoFile)
						.build()
				imageCapture.takePicture(
					outputOptions,
					cameraExecutor!!,
					object : ImageCapture.OnImageSavedCallback {
						override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
							onPhotoSaved(photoFile)
						}

						// Clears the guard so the user can try again after a failed capture.
						override fun onError(exception: ImageCaptureException) {
							takingPhoto = false
							photoNotTakenListener?.invoke()
							AppLogger.logNonFatal(exception)
						}
					},
				)
				animateShutter()
			}
		}
	}

	/**
	 * Runs for every analysis frame on cameraExecutor. The frame is closed at the end on every
	 * path, which CameraX needs before it delivers the next one.
	 */
	private fun onImageCaptured(image: ImageProxy) {
		// Only save a frame when a photo was requested
		if (photoQueued) {
			// Check if is single photo and there are no photos taken already.
			if (!controlConfig.singlePhoto || photosTakedCount <= 0) {
				try {
					// Cleared first so later frames are not saved as well, even if the conversion
					// below throws.
					photoQueued = false
					// Update UI when taking photo
					animateShutter()
					val photoFile = CameraUtils.createTempJpegFile(context)
					// Converts the YUV frame to a quality-100 JPEG, applying the frame's own
					// rotation.
					val imageBytes = ImageUtil.yuvImageToJpegByteArray(image, null, 100, image.imageInfo.rotationDegrees)
					imageBytes?.let {
						FileOutputStream(photoFile).use { output ->
							output.write(it)
						}
					}
					// onPhotoSaved checks that the file exists and reports a failure if it does
					// not.
					onPhotoSaved(photoFile)
				} catch (e: Exception) {
					takingPhoto = false
					photoNotTakenListener?.invoke()
					AppLogger.logNonFatal(e)
				}
			}
		}
		image.close()
	}

	private fun onCaptureRequested() {
		// Stamped before takePhoto so photoTakenListener receives the moment of the tap, not the
		// moment of the save.
		captureButtonClickedTimestamp = System.currentTimeMillis()
		takePhoto()
		savingText?.let { closeButton.text = it }
	}

	private var photoQueued = false

	/**
	 * Tablets prefer FHD and phones HD, and both fall back to SD; if none is supported, the
	 * strategy picks a lower quality, or one higher than FHD. It binds the default back camera at
	 * 16:9 with a 24–30 fps target, whatever lensFacing says.
	 */
	private fun bindVideoCapture() {
		// 1. Define a lista de fallback de qualidades
		val qualitiesFallback =
			if (DeviceUtils.isTablet(context)) {
				listOf(
					Quality.FHD,
					Quality.HD,
					Quality.SD,
				)
			} else {
				listOf(
					Quality.HD,
					Quality.FHD,
					Quality.SD,
				)
			}

		// 2. Cria o seletor de qualidade com fallback
		val qualitySelector =
			QualitySelector.fromOrderedList(
				qualitiesFallback,
				FallbackStrategy.lowerQualityOrHigherThan(Quality.FHD),
			)

		// 3. Configura o Recorder com o seletor de qualidade
		val recorder =
			Recorder
				.Builder()
				.setQualitySelector(qualitySelector)
				.build()

		videoCapture =
			VideoCapture
				.Builder(recorder)
				.setTargetFrameRate(Range.create(24, 30))
				.build()

		val rotation = cameraView.rootView.display?.rotation ?: Surface.ROTATION_90
		preview =
			Preview
				.Builder()
				.setTargetRotation(rotation)
				.setTargetAspectRatio(AspectRatio.RATIO_16_9)
				.build()

		preview?.setSurfaceProvider(cameraView.surfaceProvider)
		camera = cameraProvider!!.bindToLifecycle(lifecycle!!, CameraSelector.DEFAULT_BACK_CAMERA, preview, videoCapture)
		// Rewires the capture button so the next tap starts a recording.
		showIdleControls()
	}

	/**
	 * Idle video state: the mode selector is visible; the mode, seekbar, duration and
	 * default-camera controls are hidden; the button starts recording.
	 */
	private fun showIdleControls() {
		captureButton?.apply {
			setImageResource(CameraIcons.captureIdle)
			imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, CameraResourceIds.secondId))
		}
		ViewVisibility.show(captureModeSelector)
		applyControlConfig()
		cameraModeButton?.let { ViewVisibility.hide(it) }
		seekbarContainer?.let { ViewVisibility.hide(it) }
		ViewVisibility.hide(videoDurationCounterText)
		defaultCameraButton?.let { ViewVisibility.hide(it) }
		captureButton?.setOnClickListener { onVideoRecordClick() }
	}

	private fun onVideoRecordClick() {
		startRecording(videoCapture!!)
	}

	/**
	 * Shows 0 at once; the first tick comes after one second and then every second.
	 */
	private fun startVideoTimer() {
		ViewVisibility.show(videoDurationCounterText)
		showDuration(0)

		durationTimer =
			Timer().apply {
				schedule(DurationTask(this@Camera2View), 1_000L, 1_000L)
			}
	}

	/**
	 * Records to a temp MP4 in the cache dir, with audio only when RECORD_AUDIO is granted and a
	 * silent video otherwise. On success the button becomes a stop button and the timer starts; on
	 * failure the error is only logged and the controls stay idle.
	 */
	private fun startRecording(videoCapture: VideoCapture<Recorder>) {
		try {
			val videoFile = File.createTempFile("MP4_temp_", ".mp4", context.cacheDir)
			val outputOptions = FileOutputOptions.Builder(videoFile).build()
			val pendingRecording = videoCapture.output.prepareRecording(context, outputOptions)

			activeRecording =
				(
					if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
						== PackageManager.PERMISSION_GRANTED
					) {
						pendingRecording.withAudioEnabled()
					} else {
						pendingRecording
					}
				).start(mainThreadExecutor, recordingListener)

			captureButton?.setOnClickListener { onStopRecordClick() }
			hideControls()
			startVideoTimer()
		} catch (e: Exception) {
			Log.e("Camera2View", "Use case binding failed", e)
		}
	}

	/**
	 * A pinch multiplies the current zoom ratio by the gesture's scale factor, capped at the max,
	 * e.g. 2.0 × 1.1 = 2.2 when the max is 8. A tap shorter than 500 ms shows the focus ring and
	 * starts focus and metering at the tapped point, cancelled after 30 seconds.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private fun setupPinchZoom() {
		val listener =
			object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
				override fun onScale(detector: ScaleGestureDetector): Boolean {
					// With no zoom state yet, both this value and the cap are 0.
					val currentZoomRatio: Float = camera?.cameraInfo?.zoomState?.value?.zoomRatio ?: 0F
					val delta = detector.scaleFactor
					camera?.cameraControl?.setZoomRatio(
						(currentZoomRatio * delta).coerceAtMost(camera?.cameraInfo?.zoomState?.value?.maxZoomRatio ?: 0F),
					)
					return true
				}
			}
		val scaleGestureDetector = ScaleGestureDetector(context, listener)
		var touchDownTime = 0L

		cameraView.setOnTouchListener { _, event ->
			AppLogger.logDebug("Camera2View", MotionEvent.actionToString(event.action))
			// Every event reaches the scale detector first, so pinches are recognised before the
			// tap logic runs.
			scaleGestureDetector.onTouchEvent(event)
			when (event.action) {
				MotionEvent.ACTION_DOWN -> {
					// Returning true on ACTION_DOWN is what makes Android deliver the later
					// ACTION_UP of the same gesture.
					touchDownTime = System.currentTimeMillis(); return@setOnTouchListener true
				}

				MotionEvent.ACTION_UP -> {
					// Long presses don't trigger focus
					if ((System.currentTimeMillis() - touchDownTime) > 500) return@setOnTouchListener true
					try {
						// The ring is drawn on the main dispatcher of lifecycleScope, and its own
						// errors are logged without stopping the focus request.
						lifecycleScope?.launch(Dispatchers.Main) {
							try {
								focusIndicator?.showAt(event.x, event.y)
							} catch (e: Exception) {
								AppLogger.logNonFatal(e)
							}
						}

						val f =
							cameraView.meteringPointFactory
								.createPoint(
									event.x,
									event.y,
								)
						val autoFocusPoint =
							FocusMeteringAction.Builder(f)
								.setAutoCancelDuration(30, TimeUnit.SECONDS)
								.build()
						camera?.cameraControl?.startFocusAndMetering(autoFocusPoint)
					} catch (e: CameraInfoUnavailableException) {
						AppLogger.logNonFatal(e)
					}
					return@setOnTouchListener true
				}

				else -> return@setOnTouchListener false
			}
		}
	}

	/**
	 * Recording state: the button shows the stop icon without tint, and the mode, seekbar,
	 * selector and preview controls are hidden.
	 */
	private fun hideControls() {
		captureButton?.apply {
			imageTintList = null
			setImageResource(CameraIcons.recordStop)
		}
		cameraModeButton?.let { ViewVisibility.hide(it) }
		seekbarContainer?.let { ViewVisibility.hide(it) }
		ViewVisibility.hide(captureModeSelector)
		imagePreviewContainer?.let { ViewVisibility.hide(it) }
	}

	private fun onStopRecordClick() {
		// Only asks for a stop; the cleanup happens when the Finalize event reaches
		// recordingListener.
		activeRecording?.stop()
	}

	/**
	 * Shared end point of both photo paths. A missing file is reported as not taken; otherwise the
	 * count goes up, which with singlePhoto blocks further photos.
	 */
	private fun onPhotoSaved(photoFile: File) {
		takingPhoto = false
		if (photoFile.exists()) {
			AppLogger.logDebug("Camera2View", "Photo capture succeeded: ${photoFile.absolutePath}")
			photosTakedCount++
			photoTakenListener?.invoke(photoFile, captureButtonClickedTimestamp)
		} else {
			photoNotTakenListener?.invoke()
			AppLogger.logNonFatal(
				RuntimeException("Frame processor: File '${photoFile.absolutePath}' doesn't exist after frame save"),
			)
		}
	}

	/**
	 * The order matters: views must be bound before the display listener, the provider callback or
	 * the selector listener can touch them. The video selector is shown only when controlConfig
	 * allows video.
	 */
	override fun startPreview() {
		val rootView = inflate(context, CameraLayoutIds.secondLayoutId, null)
		addView(rootView)
		bindViews(rootView)

		displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
		registerDisplayListener()
		cameraView.scaleType = PreviewView.ScaleType.FIT_CENTER

		bindCameraProvider()

		cameraModeButton?.setOnClickListener { onCameraModeClick() }
		captureModeSelector.addOnButtonCheckedListener { _: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean ->
			onCaptureModeChanged(checkedId, isChecked)
		}

		if (controlConfig.videoAvailable) {
			ViewVisibility.show(photoOrVideoSelectorContainer)
		}
	}

	override val isPreviewRunning: Boolean get() = activeRecording != null

	private fun onCameraModeClick() {
		selectedCameraMode = selectedCameraMode.next()
	}

	/**
	 * The toggle group fires for the button being unchecked as well; only the newly checked one
	 * rebinds. Any id other than photoMode is treated as video.
	 */
	private fun onCaptureModeChanged(
		checkedId: Int,
		isChecked: Boolean,
	) {
		if (!isChecked)
			return

		val captureType =
			if (checkedId == CameraViewIds.photoMode) {
				CaptureType.PHOTO
			} else {
				CaptureType.VIDEO
			}

		try {
			bindCaptureUseCase(captureType)
		} catch (e: Exception) {
			AppLogger.logNonFatal(e)
		}
	}

	/**
	 * Shuts the photo executor down and unregisters the rotation listener added in startPreview.
	 */
	override fun stopPreview() {
		cameraExecutor?.shutdown()
		displayManager.unregisterDisplayListener(displayListener)
	}

	/**
	 * In boost state the torch lights the frames instead of the capture flash, so AUTO becomes ON
	 * (the torch has no auto mode) and ImageCapture's flash is turned off. Otherwise the torch is
	 * turned off and the selected mode maps directly onto ImageCapture's flash mode.
	 */
	override fun updateFlashIcon() {
		// In this state the torch is used instead of the capture flash
		val shouldTurnOffFlash =
			captureModeSelector.checkedButtonId == CameraViewIds.boostMode ||
				(
					selectedCameraMode == CustomCameraView.Mode.BOOST &&
						cameraModesAvailable.contains(selectedCameraMode)
				)

		if (shouldTurnOffFlash) {
			if (selectedFlashMode == CustomCameraView.Flash.AUTO) selectedFlashMode = CustomCameraView.Flash.ON
			imageCapture?.flashMode = ImageCapture.FLASH_MODE_OFF
			when (selectedFlashMode) {
				CustomCameraView.Flash.ON -> {
					flashButton?.setImageResource(CameraIcons.flashOnBoost)
					camera?.cameraControl?.enableTorch(true)
				}
				else -> {
					flashButton?.setImageResource(CameraIcons.flashOffBoost)
					camera?.cameraControl?.enableTorch(false)
				}
			}
		} else {
			camera?.cameraControl?.enableTorch(false)
			when (selectedFlashMode) {
				CustomCameraView.Flash.ON -> {
					flashButton?.setImageResource(CameraIcons.flashOn)
					imageCapture?.flashMode = ImageCapture.FLASH_MODE_ON
				}

				CustomCameraView.Flash.AUTO -> {
					flashButton?.setImageResource(CameraIcons.flashAuto)
					imageCapture?.flashMode = ImageCapture.FLASH_MODE_AUTO
				}
				else -> {
					flashButton?.setImageResource(CameraIcons.flashOff)
					imageCapture?.flashMode = ImageCapture.FLASH_MODE_OFF
				}
			}
		}
	}

	override fun capturePhoto() {
	}

	/**
	 * Stops the timer and the recording; recordingListener still gets Finalize and restores the
	 * controls.
	 */
	override fun switchCamera() {
		durationTimer?.cancel()
		activeRecording?.stop()
	}

	private fun registerDisplayListener() {
		displayListener =
			object : DisplayManager.DisplayListener {
				override fun onDisplayAdded(i: Int) {}

				override fun onDisplayRemoved(i: Int) {}

				// Keeps photo output upright after rotation; changes seen while the view has no
				// display are ignored.
				override fun onDisplayChanged(i: Int) {
					val rotation = cameraView.rootView.display?.rotation ?: return
					AppLogger.logDebug("Camera2View", "Rotation changed: $rotation")
					imageCapture?.targetRotation = rotation
				}
			}
		displayManager.registerDisplayListener(displayListener, null)
	}

	/**
	 * The provider callback runs on the main executor. The observer turns the torch off on pause
	 * and reapplies the flash state on resume, with errors only logged.
	 */
	private fun bindCameraProvider() {
		val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
		cameraProviderFuture.addListener({ onCameraProviderReady(cameraProviderFuture) }, mainThreadExecutor)
		// Turn the torch off on pause and restore the flash state on resume
		lifecycle?.lifecycle?.addObserver(
			object : DefaultLifecycleObserver {
				override fun onResume(owner: LifecycleOwner) {
					super.onResume(owner)
					try {
						updateFlashIcon()
					} catch (e: Exception) {
						AppLogger.logNonFatal(e)
					}
				}

				override fun onPause(owner: LifecycleOwner) {
					super.onPause(owner)
					try {
						camera?.cameraControl?.enableTorch(false)
					} catch (e: Exception) {
						AppLogger.logNonFatal(e)
					}
				}
			},
		)
	}

	private fun onCameraProviderReady(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
		// get() does not block here because the listener only runs after the future has completed.
		cameraProvider = cameraProviderFuture.get()
		lensFacing =
			if (cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) == false) {
				CameraSelector.LENS_FACING_FRONT
			} else {
				CameraSelector.LENS_FACING_BACK
			}
		bindCaptureUseCase(CaptureType.PHOTO)
	}

	private fun showDuration(seconds: Int) {
		videoDurationCounterText.text = CameraUtils.formatDuration(seconds)
	}

	/**
	 * run() is called on the Timer's own thread and posts to the main looper, so the view update
	 * and the elapsedSeconds count both happen on the UI thread.
	 */
	private class DurationTask(private val camera: Camera2View) : TimerTask() {
		private var elapsedSeconds: Int = 0

		override fun run() {
			Handler(Looper.getMainLooper()).post {
				updateDuration()
			}
		}

		/**
		 * Stops the recording once the count reaches the maximum, e.g. on the 60th tick for a
		 * 60-second limit. With no maximum set, the elvis return lets it run until the user stops
		 * it.
		 */
		private fun updateDuration() {
			camera.showDuration(++elapsedSeconds)
			val maxDuration = camera.controlConfig.videoMaxDurationInSeconds
			maxDuration?.let {
				if (elapsedSeconds < maxDuration) {
					return
				}
			} ?: return
			camera.activeRecording?.stop()
		}
	}

	/**
	 * The focus ring is optional and is wired only if the view is an ImageView; the video fields
	 * are lateinit, so the layout must contain them.
	 */
	protected fun bindViews(rootView: View) {
		this.shutterView = rootView.findViewById(CameraViewIds.shutter)
		this.captureButton = rootView.findViewById(CameraViewIds.captureButton)
		this.flashButton = rootView.findViewById(CameraViewIds.flashButton)
		this.seekbarContainer = rootView.findViewById(CameraViewIds.seekbarContainer)
		this.seekbar = rootView.findViewById(CameraViewIds.seekbar)
		this.overlayImageView = rootView.findViewById(CameraViewIds.overlayImage)
		this.cameraModeButton = rootView.findViewById(CameraViewIds.cameraModeButton)
		this.closeButton = rootView.findViewById(CameraViewIds.closeButton)
		this.defaultCameraButton = rootView.findViewById(CameraViewIds.defaultCameraButton)
		this.imagePreviewButton = rootView.findViewById(CameraViewIds.imagePreviewButton)
		this.imagePreviewContainer = rootView.findViewById(CameraViewIds.imagePreviewContainer)
		this.cameraView = rootView.findViewById(CameraViewIds.cameraView)

		(rootView.findViewById<View>(CameraViewIds.focusRing) as? ImageView)?.let {
			this.focusIndicator = FocusRingAnimator(it)
		}

		// Bind video features components
		this.photoOrVideoSelectorContainer = rootView.findViewById(CameraViewIds.photoVideoContainer)
		this.captureModeSelector = rootView.findViewById(CameraViewIds.captureModeSelector)
		this.videoDurationCounterText = rootView.findViewById(CameraViewIds.videoDurationCounter)
	}

	companion object
}
