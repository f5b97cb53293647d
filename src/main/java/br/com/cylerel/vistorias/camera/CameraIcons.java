/*
 * Maps each capture and flash button state to a drawable id; flash has on, off and auto images
 * plus a separate on/off pair for the boost state.
 */
package br.com.cylerel.vistorias.camera;

/**
 * The icons Camera2View puts on its capture and flash buttons.
 */
public final class CameraIcons {
   public static final int captureIdle = R.drawable.camera_capture;
   public static final int recordStop = R.drawable.camera_record_stop;
   public static final int flashOn = R.drawable.flashOn;
   public static final int flashOff = R.drawable.flashOff;
   public static final int flashAuto = R.drawable.flashAuto;
   public static final int flashOnBoost = R.drawable.flashBoostOn;
   public static final int flashOffBoost = R.drawable.flashBoostOff;
}
