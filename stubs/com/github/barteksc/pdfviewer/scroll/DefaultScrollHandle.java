// Stand-in for AndroidPdfViewer's default scroll handle: a plain view, since the stand-in PDFView draws
// no pages to scroll.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.view.View;

public class DefaultScrollHandle extends View implements ScrollHandle {

    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
