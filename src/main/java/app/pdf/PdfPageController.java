/*
 * The contract for a PDF page component: reset, load, show and hide it, check readiness, and set
 * its page, scroll and layout.
 */
package app.pdf;

import br.com.cylerel.vistorias.common.pdfview.PDFView;

public interface PdfPageController {
    void reset();
    void load();
    void show();
    void hide();
    boolean isReady();

    void setPageNum(int pageNum);
    void setScroll(float scroll);
    void setupLayout(PDFView layout);
}
