/* Part of the stand-in for the older PDF view com.joanzapata.pdfview (see PDFView). */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    /** page: 1 to pageCount */
    void onPageChanged(int page, int pageCount);
}
