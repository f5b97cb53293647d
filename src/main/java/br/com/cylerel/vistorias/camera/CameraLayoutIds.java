package br.com.cylerel.vistorias.camera;

/**
 * Both are compile-time constants, so Java inlines them into every class that reads them.
 */
public final class CameraLayoutIds {
   public static final int firstLayoutId = 2131493192;
   public static final int secondLayoutId = 2131493193;
}
