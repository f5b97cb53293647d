/*
 * Renders PDF page slices on a background looper for the PDF view. requestRender queues a
 * RenderRequest, and handleMessage then runs renderPage on the looper thread. renderPage opens the
 * page through Pdfium the first time it is seen, draws the cropped area into a new bitmap and
 * wraps it in a PagePart. The part is posted to the view's thread for onBitmapRendered, or its
 * bitmap is recycled if pause is in effect.
 */
package br.com.cylerel.vistorias.common.pdfview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.core.AppLogger;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.HashSet;
import java.util.Set;

import listener.PageErrorListener;

import model.PagePart;

/**
 * Handles page rendering requests posted to its looper.
 * Bitmaps are created with Config.ARGB_8888 and converted to RGB_565 unless the request keeps ARGB.
 */
class PdfPageRenderHandler extends Handler {
    private final PageErrorListener errorListener;
    private final PdfiumCore pdfiumCore;
    private final PDFView pdfView;
    /**
     * Scratch objects that calculateBounds reuses for every render. Only handleMessage touches
     * them, and the looper runs it one message at a time.
     */
    private final Matrix matrix = new Matrix();
    private final PdfDocument pdfDocument;
    private final RectF pageBounds = new RectF();
    private final Rect pageRect = new Rect();
    /**
     * Page indexes already passed to openPage, so each page is opened at most once per handler.
     */
    private final Set<Integer> loadedPages = new HashSet<>();
    /**
     * Read only after a page has been rendered, so requests queued before pause still render and
     * their bitmaps are then recycled.
     */
    private boolean paused = false;

    PdfPageRenderHandler(Looper looper, PDFView pdfView, PdfiumCore pdfiumCore, PdfDocument pdfDocument, PageErrorListener errorListener) {
        super(looper);
        this.pdfView = pdfView;
        this.pdfiumCore = pdfiumCore;
        this.pdfDocument = pdfDocument;
        this.errorListener = errorListener;
    }

    /**
     * Maps the crop rectangle, given as fractions of the page, to the position and size of the
     * whole page in bitmap pixels. Example: a 200x100 bitmap with crop (0.5, 0, 1, 0.5) translates
     * by (-100, 0) and scales by 2, giving pageRect (-200, 0, 200, 200). The page is drawn at
     * 400x200, and its top-right quarter lands in the bitmap.
     */
    private void calculateBounds(int width, int height, RectF pageSliceBounds) {
        matrix.reset();
        this.matrix.postTranslate((-pageSliceBounds.left) * (float) width, (-pageSliceBounds.top) * (float) height);
        this.matrix.postScale(1/pageSliceBounds.width(), 1/pageSliceBounds.height());
        this.pageBounds.set(0, 0, width, height);
        matrix.mapRect(this.pageBounds);
        pageBounds.round(this.pageRect);
    }

    private void displayBitmap(PagePart renderResult) {
        this.pdfView.onBitmapRendered(renderResult);
    }

    private PagePart renderPage(RenderRequest renderRequest) {
        if (!this.loadedPages.contains(renderRequest.pageIndex)) {
            // The index is recorded before openPage, so a page whose opening failed is not
            // retried. The failure is logged and reported with a one-based page number, and
            // rendering continues below.
            this.loadedPages.add(renderRequest.pageIndex);
            try {
                this.pdfiumCore.openPage(this.pdfDocument, renderRequest.pageIndex);
            } catch (Exception e) {
                AppLogger.logNonFatal(e);
                if(errorListener != null)
                    errorListener.onPageError(renderRequest.pageIndex + 1);
            }

        }

        int w = Math.round(renderRequest.width);
        int h = Math.round(renderRequest.height);
        Bitmap render;
        try {
            render = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        catch (IllegalArgumentException e){
           e.printStackTrace();
            return null;
        }
        calculateBounds(w, h, renderRequest.cropBounds);
        this.pdfiumCore.renderPageBitmap(this.pdfDocument, render, renderRequest.pageIndex, this.pageRect.left, this.pageRect.top, this.pageRect.width(), this.pageRect.height(), renderRequest.renderAnnotations);
        if (!renderRequest.keepArgb) {
            // The copy needs half the memory per pixel, and the ARGB bitmap is recycled at once
            // because only the copy is returned.
            Bitmap rgb565 = render.copy(Bitmap.Config.RGB_565, false);
            render.recycle();
            render = rgb565;
        }
        // The part keeps the requested float size, not the rounded bitmap size. Flipped and
        // rotation are passed through without affecting the drawing.
        return new PagePart(renderRequest.requestId, renderRequest.pageIndex, render, renderRequest.width, renderRequest.height, renderRequest.cropBounds, renderRequest.flipped, renderRequest.rotation);
    }

    void requestRender(int requestId, int pageIndex, float width, float height, RectF cropBounds, boolean flipped, int rotation, boolean keepArgb, boolean renderAnnotations) {
        sendMessage(obtainMessage(1, new RenderRequest(width, height, cropBounds, requestId, pageIndex, flipped,rotation, keepArgb, renderAnnotations)));
    }

    void pause() {
        paused = true;
    }

    void resume() {
        paused = false;
    }

    @Override
    public void handleMessage(Message message) {
        final PagePart renderResult = renderPage((RenderRequest) message.obj);
        if (renderResult != null) {
            if (!paused) {
                pdfView.post(()->displayBitmap(renderResult));
            } else {
                renderResult.getRenderedBitmap().recycle();
            }
        }
    }

    private static class RenderRequest {
        int pageIndex, requestId, rotation;
        float width, height;
        RectF cropBounds;
        boolean flipped;
        boolean keepArgb, renderAnnotations;

        RenderRequest(float width, float height, RectF cropBounds, int requestId, int pageIndex, boolean flipped, int rotation, boolean keepArgb, boolean renderAnnotations) {
            this.pageIndex = pageIndex;
            this.width = width;
            this.height = height;
            this.cropBounds = cropBounds;
            this.requestId = requestId;
            this.flipped = flipped;
            this.rotation = rotation;
            this.keepArgb = keepArgb;
            this.renderAnnotations = renderAnnotations;
        }
    }
}
