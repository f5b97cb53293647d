/*
 * Load hands the configurator's options and listeners to the view, which keeps them; every change
 * of page, zoom, offset or size then calls render, which redraws the page bitmap that onDraw
 * paints.
 */
package br.com.cylerel.vistorias.common.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;

import app.core.AppLogger;
import app.pdf.PdfPageController;
import listener.PageErrorListener;
import model.PagePart;

/**
 * Stands in for the app's copy of android-pdf-viewer's PDFView (the library is not served, and pdfium's native
 * library does not load here): shows one page of a PDF file at a time, rendered with the platform's
 * android.graphics.pdf.PdfRenderer at the view's zoom (zoom 1: one pixel per PDF point) and scrolled by the
 * position offset (0 = top of the page, 1 = bottom). A fling changes the page, a drag scrolls it, a double tap
 * zooms. Annotation rendering, antialiasing and a password are taken and not used: PdfRenderer draws with
 * antialiasing and opens no protected file. Where the platform cannot open the file (also where its PDF support
 * is absent, as under Robolectric), the error listener is told.
 */
public class PDFView extends FrameLayout {
    public interface OnLoadListener {
        void loadComplete(int pageCount);
    }

    public interface OnPageChangeListener {
        void onPageChanged(int page, float positionOffset);
    }

    public interface OnErrorListener {
        void onError(Throwable t);
    }

    private PdfRenderer renderer;
    private Configurator configurator;
    private Bitmap pageBitmap;
    private int currentPage;
    private float pageWidth;
    private float pageHeight;
    private float zoom = 1f;
    private float minZoom = 1f;
    private float midZoom = 1.75f;
    private float maxZoom = 3f;
    private float positionOffset;
    private final GestureDetector gestures;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                float overflow = pageHeight * zoom - getHeight();
                if (overflow > 0) {
                    setPositionOffset(positionOffset + dy / overflow);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (configurator != null && configurator.swipe) {
                    float velocity = configurator.horizontal ? vx : vy;
                    // Each fling moves exactly one page, forward on negative velocity; the library
                    // instead flings the document scroll with momentum.
                    jumpTo(currentPage + (velocity < 0 ? 1 : -1));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (configurator != null && configurator.doubletap) {
                    // Double tap only toggles between the middle and minimum zoom; the library
                    // steps from the middle to the maximum zoom before resetting to the minimum.
                    zoomTo(zoom < midZoom ? midZoom : minZoom);
                }
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private boolean swipe = true;
        private boolean horizontal;
        private boolean doubletap = true;
        private int defaultPage;
        private PdfPageController scrollHandle;
        private OnLoadListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnErrorListener onError;
        private PageErrorListener onPageError;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            doubletap = enable;
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(PdfPageController scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator onLoad(OnLoadListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onPageError(PageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }

    private void load(Configurator configurator) {
        close();
        this.configurator = configurator;
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(configurator.file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (Exception | LinkageError e) {
            AppLogger.logError("PDFView", String.valueOf(e));
            if (configurator.onError != null) {
                configurator.onError.onError(e);
            }
            return;
        }
        if (configurator.scrollHandle != null) {
            configurator.scrollHandle.setupLayout(this);
        }
        currentPage = Math.max(0, Math.min(configurator.defaultPage, renderer.getPageCount() - 1));
        positionOffset = 0f;
        render();
        if (configurator.onLoad != null) {
            configurator.onLoad.loadComplete(renderer.getPageCount());
        }
    }

    private void close() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (configurator != null && configurator.scrollHandle != null) {
            configurator.scrollHandle.reset();
        }
    }

    /** Renders the visible part of the current page into a bitmap of the view's size. */
    private void render() {
        if (renderer == null || renderer.getPageCount() == 0) {
            return;
        }
        try (PdfRenderer.Page page = renderer.openPage(currentPage)) {
            pageWidth = page.getWidth();
            pageHeight = page.getHeight();
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Matrix transform = new Matrix();
            transform.postScale(zoom, zoom);
            transform.postTranslate(0, -positionOffset * Math.max(0, pageHeight * zoom - getHeight()));
            page.render(bitmap, null, transform, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pageBitmap = bitmap;
        } catch (Exception e) {
            AppLogger.logNonFatal(e);
            if (configurator.onPageError != null) {
                configurator.onPageError.onPageError(currentPage + 1);
            }
        }
        invalidate();
    }

    private void jumpTo(int page) {
        if (renderer == null || page < 0 || page >= renderer.getPageCount() || page == currentPage) {
            return;
        }
        currentPage = page;
        positionOffset = 0f;
        render();
        if (configurator.scrollHandle != null) {
            configurator.scrollHandle.setPageNum(page + 1);
        }
        if (configurator.onPageChange != null) {
            configurator.onPageChange.onPageChanged(page, positionOffset);
        }
    }

    /** Shows a page bitmap rendered elsewhere, when it is of the current page. */
    public void onBitmapRendered(PagePart part) {
        if (part.getPage() == currentPage) {
            pageBitmap = part.getRenderedBitmap();
            invalidate();
        }
    }

    /** The width of the current page at zoom 1, so that width / optimalPageWidth fits the page to the view. */
    public float getOptimalPageWidth() {
        return pageWidth;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The offset spans the current page only, whereas the library's spans the whole document with
     * its pages stacked.
     */
    public float getPositionOffset() {
        return positionOffset;
    }

    public void setPositionOffset(float positionOffset) {
        this.positionOffset = Math.max(0f, Math.min(1f, positionOffset));
        render();
        if (configurator != null && configurator.scrollHandle != null) {
            configurator.scrollHandle.setScroll(this.positionOffset);
        }
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getMidZoom() {
        return midZoom;
    }

    public void setMidZoom(float midZoom) {
        this.midZoom = midZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * The zoom is taken unclamped and there is no pinch gesture, so maxZoom is only stored; the
     * library pinch-zooms between the minimum and maximum.
     */
    public void zoomTo(float zoom) {
        this.zoom = zoom;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        render();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageBitmap != null) {
            canvas.drawBitmap(pageBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }
}
