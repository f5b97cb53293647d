package listener;

/**
 * Stands in for android-pdf-viewer's page-error listener (the library is not served): told the 1-based number
 * of a page that could not be opened.
 */
public interface PageErrorListener {
    void onPageError(int page);
}
