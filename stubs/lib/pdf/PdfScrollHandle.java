package pdf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.pdf.PdfPageController;
import br.com.cylerel.vistorias.common.pdfview.PDFView;

/**
 * Stands in for android-pdf-viewer's scroll handle (the library is not served): a label at the right edge of
 * the PDF view with the current page number, placed down the edge as far as the page is scrolled.
 */
public class PdfScrollHandle extends TextView implements PdfPageController {
    public PdfScrollHandle(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    @Override
    public void setupLayout(PDFView layout) {
        if (getParent() == null) {
            layout.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        }
        setPageNum(layout.getCurrentPage() + 1);
        load();
    }

    @Override
    public void reset() {
        if (getParent() != null) {
            ((FrameLayout) getParent()).removeView(this);
        }
    }

    @Override
    public void load() {
        show();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isReady() {
        return getParent() != null;
    }

    @Override
    public void setPageNum(int pageNum) {
        setText(String.valueOf(pageNum));
    }

    @Override
    public void setScroll(float scroll) {
        View parent = (View) getParent();
        if (parent != null) {
            setTranslationY(scroll * (parent.getHeight() - getHeight()));
        }
    }
}
