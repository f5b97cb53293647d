/*
 * Draws frames written into a SurfaceTexture onto the default framebuffer, with rotation,
 * flipping, fit, crop or custom placement, and an optional filter pass. The constructor creates
 * every GL object, so it must run with a current GL context. Callers set sizes and modes, call
 * resizeTargets, then per frame call awaitFrame and drawFrame; onFrameAvailable hands each frame
 * to awaitFrame through frameLock and frameAvailable.
 */
package br.com.cylerel.vistorias.mp4compose.composer;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Size;
import android.view.Surface;

import br.com.cylerel.vistorias.mp4compose.FillMode;
import br.com.cylerel.vistorias.mp4compose.FillModeCustomItem;
import br.com.cylerel.vistorias.mp4compose.Rotation;

import filter.GlFilter;
import gl.GlFramebufferObject;
import gl.GlSurfaceTexture;
import gl.GlTextureDrawer;
import utils.GlUtils;

class TextureRenderer implements SurfaceTexture.OnFrameAvailableListener {
    private GlSurfaceTexture surfaceTexture;
    /**
     * Optional extra filter pass; drawFrame skips it when null, which is what release leaves it
     * as.
     */
    private GlFilter eglCore;
    private GlFilter outputTarget;
    private GlTextureDrawer oesDrawer;
    private int textureId;
    /**
     * offscreenRect receives the final image before it is copied to the default framebuffer;
     * fullRect holds the raw frame only when eglCore filters it.
     */
    private GlFramebufferObject offscreenRect;
    private GlFramebufferObject fullRect;
    private Surface surface;

    private Rotation rotation;
    private FillMode fillMode;
    private FillModeCustomItem customFill;
    private Size inputSize;
    private Size outputSize;
    private boolean flipVertical;
    private boolean flipHorizontal;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private final Object frameLock = new Object();
    /**
     * Guarded by frameLock; true from onFrameAvailable until awaitFrame consumes the frame.
     */
    private boolean frameAvailable;
    private final float[] mvpMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] modelMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] texMatrix = new float[16];

    TextureRenderer(GlFilter eglCore) {
        this.rotation = Rotation.NORMAL;
        this.fillMode = FillMode.PRESERVE_ASPECT_FIT;
        this.flipHorizontal = false;
        this.flipVertical = false;

        this.eglCore = eglCore;
        setup();
    }

    private void setup() {
        eglCore.setup();

        offscreenRect = new GlFramebufferObject();
        outputTarget = new GlFilter();
        outputTarget.setup();

        int[] textures = new int[1];
        // The external texture the SurfaceTexture writes into; oesDrawer samples it using the
        // SurfaceTexture's own texture target.
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        surfaceTexture = new GlSurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture.getSurfaceTexture());

        GLES20.glBindTexture(surfaceTexture.getTextureTarget(), textureId);
        GlUtils.setupSampler(surfaceTexture.getTextureTarget(),
                GLES20.GL_LINEAR,
                GLES20.GL_NEAREST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        oesDrawer = new GlTextureDrawer(surfaceTexture.getTextureTarget());
        oesDrawer.setup();

        fullRect = new GlFramebufferObject();

        // Camera at z=5 looking at the origin with Y up. With the frustum's near plane at 5 set in
        // resizeTargets, the quad at z=0 spans exactly -1..1 and fills the viewport.
        Matrix.setLookAtM(viewMatrix, 0, 0F, 0F, 5F, 0F, 0F, 0F, 0F, 1F, 0F);

        int[] sizes = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, sizes, 0);
    }

    void awaitFrame() {
        synchronized (frameLock) {
            // The flag is re-checked after each wait, but any wake without a frame, whether the 10
            // s timeout or a spurious wake, throws instead of waiting again.
            while (!frameAvailable) {
                try {
                    frameLock.wait(10000);
                    if (!frameAvailable) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            frameAvailable = false;
        }

        // Must run on the GL thread: it latches the newest frame into textureId and loads
        // texMatrix, which drawFrame passes to oesDrawer.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
    }

    void resizeTargets() {
        int width = outputSize.getWidth();
        int height = outputSize.getHeight();

        // All targets take the output size, not the input size. setOutputSize must be called before
        // this.
        offscreenRect.setup(width, height);
        outputTarget.setFrameSize(width, height);
        fullRect.setup(width, height);
        oesDrawer.setFrameSize(width, height);

        Matrix.frustumM(projectionMatrix, 0, -1F, 1F, -1F, 1F, 5F, 7F);
        Matrix.setIdentityM(modelMatrix, 0);
        if (eglCore != null) {
            eglCore.setFrameSize(width, height);
        }
    }

    void drawFrame() {
        // With no filter the frame is drawn straight into offscreenRect; with one, fullRect is
        // bound instead, and offscreenRect is only rebound after the frame is drawn.
        offscreenRect.enable();
        GLES20.glViewport(0, 0, offscreenRect.getWidth(), offscreenRect.getHeight());
        if (eglCore != null) {
            fullRect.enable();
            GLES20.glViewport(0, 0, fullRect.getWidth(), fullRect.getHeight());
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // mvp = projection × view × model. The scale and rotate calls below multiply on the right,
        // so each vertex is rotated first, then scaled.
        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix, 0);

        int multiplyScaleVertical = flipVertical ? -1 : 1;
        int multiplyScaleHorizontal = flipHorizontal ? -1 : 1;

        switch (fillMode) {
            case PRESERVE_ASPECT_FIT:
                // Fit and crop differ only in the scale FillMode computes from the rotation and
                // the two sizes; the rotation is applied about Z with its angle negated.
                float[] scaleAspectFit = FillMode.getScaleAspectFit(rotation.getRotation(),
                            outputSize.getWidth(), outputSize.getHeight(),
                            inputSize.getWidth(), inputSize.getHeight());
                Matrix.scaleM(mvpMatrix, 0, scaleAspectFit[0] * multiplyScaleVertical,
                        scaleAspectFit[1] * multiplyScaleHorizontal, 1f);

                if (rotation != Rotation.NORMAL) {
                    Matrix.rotateM(mvpMatrix, 0, -rotation.getRotation(), 0, 0, 1);
                }
                break;

            case PRESERVE_ASPECT_CROP: {
                float[] scaleAspectCrop = FillMode.getScaleAspectCrop(rotation.getRotation(),
                        outputSize.getWidth(), outputSize.getHeight(),
                        inputSize.getWidth(), inputSize.getHeight());
                Matrix.scaleM(mvpMatrix, 0, scaleAspectCrop[0] * multiplyScaleVertical,
                        scaleAspectCrop[1] * multiplyScaleHorizontal, 1f);

                if (rotation != Rotation.NORMAL) {
                    Matrix.rotateM(mvpMatrix, 0, -rotation.getRotation(), 0, 0, 1);
                }
                break;
            }

            case CUSTOM: {

                if (customFill != null) {
                    // Translation multiplies first, so it acts on vertices last, after scaling and
                    // rotation; the Y offset is negated before use.
                    Matrix.translateM(mvpMatrix, 0, customFill.getTranslateX(), -customFill.getTranslateY(), 0);

                    float[] scaleCustom = FillMode.getScaleAspectCrop(rotation.getRotation(),
                            outputSize.getWidth(), outputSize.getHeight(),
                            inputSize.getWidth(), inputSize.getHeight());

                    // When the custom rotation is not 0 or 180, the two scales are also multiplied
                    // by the video's height-to-width and width-to-height ratios, offsetting the
                    // swapped axes of a quarter turn.
                    if (customFill.getRotate() != 0 && customFill.getRotate() != 180) {
                        Matrix.scaleM(mvpMatrix, 0,
                                scaleCustom[0] * customFill.getScale() * ((1 / customFill.getVideoWidth()) * customFill.getVideoHeight()) * multiplyScaleVertical,
                                scaleCustom[1] * customFill.getScale() * ((customFill.getVideoWidth() / customFill.getVideoHeight())) * multiplyScaleHorizontal, 1f);
                    } else {
                        Matrix.scaleM(mvpMatrix, 0,
                                scaleCustom[0] * customFill.getScale() * multiplyScaleVertical,
                                scaleCustom[1] * customFill.getScale() * multiplyScaleHorizontal, 1);
                    }

                    // The total rotation combines the input rotation with the custom one; with
                    // customFill null, nothing is added beyond the base mvp.
                    Matrix.rotateM(mvpMatrix, 0, -(rotation.getRotation() + customFill.getRotate()), 0, 0, 1);
                }

                break;
            }
        }
        // Draws the external texture into whichever framebuffer is bound above, using texMatrix
        // from awaitFrame to map SurfaceTexture coordinates.
        oesDrawer.draw(textureId, mvpMatrix, texMatrix, 1f);

        if (eglCore != null) {
            // Filter pass: reads the raw frame from fullRect and writes the result into
            // offscreenRect.
            offscreenRect.enable();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            eglCore.draw(fullRect.getTexName());
        }
        // Binding 0 targets the default framebuffer, the surface of the current EGL context, where
        // outputTarget copies offscreenRect.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, offscreenRect.getWidth(), offscreenRect.getHeight());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        outputTarget.draw(offscreenRect.getTexName());
    }

    Surface getSurface() {
        return surface;
    }

    /**
     * EGL handles are destroyed here only when display has been set. Afterwards surface,
     * surfaceTexture and eglCore are null, so the renderer cannot be reused.
     */
    void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        surface.release();
        surfaceTexture.release();

        display = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        eglCore.release();

        eglCore = null;
        surface = null;
        surfaceTexture = null;

    }

    void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    void setCustomFill(FillModeCustomItem custom) {
        this.customFill = custom;
    }

    void setFlipVertical(boolean flip) {
        this.flipVertical = flip;
    }

    void setFlipHorizontal(boolean flip) {
        this.flipHorizontal = flip;
    }

    void setOutputSize(Size outputSize) {
        this.outputSize = outputSize;
    }

    void setInputSize(Size inputSize) {
        this.inputSize = inputSize;
    }

    void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }


    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

        synchronized (frameLock) {
            if (frameAvailable) {
                // A second frame arriving before awaitFrame consumed the first throws, since the
                // earlier frame would otherwise be overwritten unseen.
                throw new RuntimeException("frameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }
}
