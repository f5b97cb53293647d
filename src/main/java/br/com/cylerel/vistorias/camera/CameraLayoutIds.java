/*
 * Holds the legacy and camera2 camera view layout resource IDs as constants.
 */
package br.com.cylerel.vistorias.camera;

public final class CameraLayoutIds {
   public static final int firstLayoutId = R.layout.view_camera_legacy;
   public static final int secondLayoutId = R.layout.view_camera2;
}
