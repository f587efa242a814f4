// Replacement for AndroidPdfViewer's PDFView: reads a bundled PDF with Apache PDFBox (page count,
// document information, outline) and keeps the current page. Drawing pages is a renderer's work, so
// the view only writes "Page N of M".
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * load() reads the asset at once, on the calling thread; then onLoad hears the page count and
 * onPageChange the current page. jumpTo changes the page and tells onPageChange. Pages count from 0.
 */
public class PDFView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private PdfDocument.Meta meta;
    private List<PdfDocument.Bookmark> tableOfContents = new ArrayList<>();
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {
        private final String assetName;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        /** No annotations are drawn, as no page is. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        /** There are no drawn pages to scroll, so the handle is not shown. */
        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        /** An asset that can't be read leaves no pages and is only logged; no listener is told. */
        public void load() {
            onPageChangeListener = onPageChange;
            try {
                read(assetName);
            } catch (IOException e) {
                Log.e("PDFView", "can't read asset " + assetName + ": " + e);
                pageCount = 0;
                currentPage = 0;
                meta = null;
                tableOfContents = new ArrayList<>();
                invalidate();
                return;
            }
            currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
            invalidate();
            if (onLoad != null)
                onLoad.loadComplete(pageCount);
            if (onPageChangeListener != null)
                onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    private void read(String assetName) throws IOException {
        InputStream in = getContext().getAssets().open(assetName);
        try (PDDocument document = Loader.loadPDF(new RandomAccessReadBuffer(in))) {
            PDDocumentInformation info = document.getDocumentInformation();
            meta = new PdfDocument.Meta(info.getTitle(), info.getAuthor(), info.getSubject(),
                    info.getKeywords(), info.getCreator(), info.getProducer(),
                    info.getCOSObject().getString("CreationDate"), info.getCOSObject().getString("ModDate"));
            PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
            tableOfContents = outline == null ? new ArrayList<PdfDocument.Bookmark>() : bookmarks(outline, document);
            pageCount = document.getNumberOfPages();
        } finally {
            in.close();
        }
    }

    private List<PdfDocument.Bookmark> bookmarks(PDOutlineNode node, PDDocument document) throws IOException {
        List<PdfDocument.Bookmark> list = new ArrayList<>();
        for (PDOutlineItem item : node.children()) {
            PDPage page = item.findDestinationPage(document);
            long pageIdx = page == null ? -1 : document.getPages().indexOf(page);
            list.add(new PdfDocument.Bookmark(item.getTitle(), pageIdx, bookmarks(item, document)));
        }
        return list;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Goes to the page (clamped to the document) and tells onPageChange. */
    public void jumpTo(int page) {
        if (pageCount == 0)
            return;
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        invalidate();
        if (onPageChangeListener != null)
            onPageChangeListener.onPageChanged(currentPage, pageCount);
    }

    /** Null until a document is loaded. */
    public PdfDocument.Meta getDocumentMeta() {
        return meta;
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return tableOfContents;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount > 0)
            canvas.drawText("Page " + (currentPage + 1) + " of " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
    }
}
