/*
 * Immutable set of switches for camera features, all off by default, with a video duration limit
 * that stays null unless a caller supplies one.
 */
package br.com.cylerel.vistorias.camera

data class CameraControlConfiguration(
    val flashEnabled: Boolean = false,
    val alphaEnabled: Boolean = false,
    val nativeCameraEnabled: Boolean = false,
    val thumbnailPreviewEnabled: Boolean = false,
    val boostModeEnabled: Boolean = false,
    val singlePhoto: Boolean = false,
    val videoAvailable: Boolean = false,
    val videoMaxDurationInSeconds: Int? = null,
)
