/*
 * Holds the camera accent and dark top bar color resource IDs as constants.
 */
package br.com.cylerel.vistorias.camera;

public final class CameraResourceIds {
   public static final int firstId = R.color.camera_accent;
   public static final int secondId = R.color.top_bar_dark;
}
