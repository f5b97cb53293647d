/*
 * Declares an empty final class with no fields or methods.
 */
package br.com.cylerel.vistorias.camera;

public final class CameraConstants {
}
