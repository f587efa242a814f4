// Replacement for PDFViewPager's base adapter: pages a PDF file, its page count read with Apache PDFBox.
// Drawing a page is a renderer's work, so each page is a plain white view saying "Page N of M".
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

/**
 * A relative file name is looked up in the app's cache dir, where RemotePDFViewPager saves; an absolute
 * path is used as it is. A file that can't be read gives no pages.
 */
public class BasePDFPagerAdapter extends PagerAdapter {

    private final Context context;
    private final int pageCount;

    public BasePDFPagerAdapter(Context context, String fileName) {
        this.context = context;
        File file = new File(fileName);
        if (!file.isAbsolute())
            file = new File(context.getCacheDir(), fileName);
        int count = 0;
        try (PDDocument document = Loader.loadPDF(file)) {
            count = document.getNumberOfPages();
        } catch (IOException e) {
            Log.e("PDFPagerAdapter", "can't read " + file + ": " + e);
        }
        pageCount = count;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setBackgroundColor(Color.WHITE);
        page.setTextColor(Color.BLACK);
        page.setGravity(Gravity.CENTER);
        page.setText("Page " + (position + 1) + " of " + pageCount);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** The file is read once and closed at once, so nothing stays open. */
    public void close() {
    }
}
