/*
 * Names the two capture kinds: a still photo or a video.
 */
package br.com.cylerel.vistorias.camera

enum class CaptureType {
    PHOTO, VIDEO
}
