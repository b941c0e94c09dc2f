/* Part of the stand-in for the PDF view com.github.barteksc.pdfviewer (see PDFView). */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** page: 1 to pageCount */
    void onPageChanged(int page, int pageCount);
}
