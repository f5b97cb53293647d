/*
 * Implements C_2.a_2 so that its method a returns a new j_2 built from the context, N_2, k_2 and
 * long value it receives, passed on unchanged.
 */
package camera;

import android.content.Context;

import androidx.camera.camera2.internal.j_2;
import androidx.camera.core.InitializationException;
import androidx.camera.core.impl.C_2;
import androidx.camera.core.impl.N_2;

import y.k_2;

public final class CameraXFactory implements C_2.a_2 {
  @Override
  public final C_2 a(
      Context context, N_2 cameraSelector, k_2 appSettings,
      long presentationTimeUs)
      throws InitializationException {
    return new j_2(context, cameraSelector, appSettings,presentationTimeUs);
  }
}
