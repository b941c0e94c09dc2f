/*
 * Stand-in for the older PDF view com.joanzapata.pdfview, a renderer that can't be had here (not part
 * of the app): the same page logic as the stand-in com.github.barteksc.pdfviewer.PDFView, under this
 * library's names.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

public class PDFView extends com.github.barteksc.pdfviewer.PDFView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator extends com.github.barteksc.pdfviewer.PDFView.Configurator {

        Configurator(File file) {
            super(file);
        }

        @Override
        public Configurator defaultPage(int page) {
            super.defaultPage(page);
            return this;
        }

        public Configurator onPageChange(final OnPageChangeListener listener) {
            super.onPageChange(new com.github.barteksc.pdfviewer.listener.OnPageChangeListener() {
                @Override
                public void onPageChanged(int page, int pageCount) {
                    listener.onPageChanged(page, pageCount);
                }
            });
            return this;
        }

        @Override
        public Configurator enableSwipe(boolean enableSwipe) {
            // The flag is ignored here, as showMinimap's is; the library turns swiping on or off.
            return this;
        }

        @Override
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }
    }
}
