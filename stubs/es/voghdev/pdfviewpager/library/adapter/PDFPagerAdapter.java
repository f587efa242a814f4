// Replacement for PDFViewPager's file adapter: pages the PDF file of the given name (see BasePDFPagerAdapter).
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;

public class PDFPagerAdapter extends BasePDFPagerAdapter {

    public PDFPagerAdapter(Context context, String fileName) {
        super(context, fileName);
    }
}
