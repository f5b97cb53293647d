package br.com.cylerel.vistorias.camera;

/**
 * Both are compile-time constants, so Java inlines them into every class that reads them.
 */
public final class CameraResourceIds {
   public static final int firstId = 2131035003;
   public static final int secondId = 2131035035;
}
