package model;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Stands in for android-pdf-viewer's rendered page part (the library is not served): the bitmap rendered for
 * one page. The request's size, bounds, orientation and id are taken as the renderer hands them; the view
 * shows the bitmap of its current page.
 */
public class PagePart {
    private final int page;
    private final Bitmap renderedBitmap;

    public PagePart(int requestId, int page, Bitmap renderedBitmap, float width, float height,
                    RectF pageRelativeBounds, boolean flipped, int rotation) {
        this.page = page;
        this.renderedBitmap = renderedBitmap;
    }

    public int getPage() {
        return page;
    }

    public Bitmap getRenderedBitmap() {
        return renderedBitmap;
    }
}
