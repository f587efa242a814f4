// Stand-in for AndroidPdfViewer's scroll handle type: the stand-in PDFView draws no pages to scroll.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
