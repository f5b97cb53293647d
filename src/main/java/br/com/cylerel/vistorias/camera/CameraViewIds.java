package br.com.cylerel.vistorias.camera;

/**
 * The views of the Camera2 screen (view_camera2) that Camera2View looks up. boostMode is the capture-mode button
 * that records video, where the torch stands in for the flash.
 */
public final class CameraViewIds {
   public static final int shutter = R.id.shutterView;
   public static final int captureButton = R.id.captureButton;
   public static final int flashButton = R.id.flashButton;
   public static final int seekbarContainer = R.id.seekbarContainer;
   public static final int seekbar = R.id.seekbar;
   public static final int overlayImage = R.id.overlayImageView;
   public static final int cameraModeButton = R.id.cameraModeButton;
   public static final int closeButton = R.id.closeButton;
   public static final int defaultCameraButton = R.id.defaultCameraButton;
   public static final int imagePreviewButton = R.id.imagePreviewButton;
   public static final int imagePreviewContainer = R.id.imagePreviewContainer;
   public static final int cameraView = R.id.cameraView;
   public static final int focusRing = R.id.focusView;
   public static final int photoVideoContainer = R.id.photoVideoContainer;
   public static final int captureModeSelector = R.id.captureModeSelector;
   public static final int videoDurationCounter = R.id.videoDurationCounter;
   public static final int photoMode = R.id.photoModeButton;
   public static final int boostMode = R.id.videoModeButton;
}
