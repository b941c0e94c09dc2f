/*
 * Stand-in for the PDF view com.github.barteksc.pdfviewer, a renderer that can't be had here (not part
 * of the app): it reads the file's real page count with PDFBox, keeps the current page (the first page
 * is 1, the last is the page count; jumps outside are clamped) and tells the listeners; it draws a
 * plain page with its number instead of the PDF's content.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Shows the page, clamped to 1..page count, and tells the page listener. */
    public void jumpTo(int page) {
        currentPage = Math.max(1, Math.min(page, pageCount));
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(currentPage + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener pageChangeListener;
        private OnLoadCompleteListener loadCompleteListener;

        protected Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadCompleteListener = listener;
            return this;
        }

        /** Swiping is not simulated: pages change through jumpTo. */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /** No minimap is drawn. */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        /** Reads the page count; a file that is no PDF throws IllegalStateException. */
        public void load() {
            // This runs at once on the calling thread and calls the listeners before load returns;
            // the library decodes in the background and calls back later.
            try (PDDocument document = Loader.loadPDF(file)) {
                pageCount = document.getNumberOfPages();
            } catch (IOException e) {
                throw new IllegalStateException("not a PDF: " + file, e);
            }
            onPageChangeListener = pageChangeListener;
            if (loadCompleteListener != null) {
                loadCompleteListener.loadComplete(pageCount);
            }
            jumpTo(defaultPage);
        }
    }
}
