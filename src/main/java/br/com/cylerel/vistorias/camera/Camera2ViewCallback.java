/*
 * Forwards each image passed to its b callback to Camera2View.handleImageProxy, together with the
 * view given at construction, while a returns B_2.a called with itself.
 */
package br.com.cylerel.vistorias.camera;

import android.util.Size;

import androidx.camera.core.l_2;
import androidx.camera.core.t_2;

import y.B_2;

public final class Camera2ViewCallback implements l_2.a_2 {
   public final Camera2View view;

   public Camera2ViewCallback(Camera2View view) {
      this.view = view;
   }

   @Override
   public final void b(t_2 image) {
      Camera2View.handleImageProxy(this.view, image);
   }

   @Override
   public Size a() {
      return B_2.a(this);
   }
}
