/*
 * Robolectric tests for the Jaap Gurbani list and its bundled PDFs, plus ViewSearch_Activity,
 * which copies a bundled book into private storage and hands it to an external PDF viewer. The
 * list tests open drawer row 4, tap rows through the row helper, which scrolls before reading, and
 * check each PDF through the viewer's metadata and outline. The last test checks the copied bytes,
 * the view intent's content URI and its read grant.
 */
package com.welbera.ekonkar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfDocument;
import com.welbera.ekonkar.activities.MainActivity;
import com.welbera.ekonkar.activities.ViewSearch_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Jaap Gurbani's bundled PDFs, and the bundled book handed to a PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class JaapTest {
    @Test
    public void aTappedBaniOpensItsPdfAtTheLastPageSeen() throws Exception {
        // Drawer row 4 opens the Jaap Gurbani list of 13 banis.
        MainActivity main = Device.start();
        Device.drawerRow(main, 4);
        RecyclerView.Adapter<?> banis = list(main).getAdapter();
        assertEquals(13, banis.getItemCount());
        Device.tap(row(main, 0).findViewById(R.id.gurbani_text_container));
        // Tapping a row leaves the list's adapter with all 13 items.
        assertEquals(13, banis.getItemCount());
        assertEquals("Japji Sahib", text(main.findViewById(R.id.replace_fragment_layout), R.id.header));
        PDFView pdf = viewer(main);
        assertEquals(3, pdf.getPageCount());
        assertEquals("Japji Sahib", pdf.getDocumentMeta().getTitle());
        List<PdfDocument.Bookmark> outline = pdf.getTableOfContents();
        assertEquals(3, outline.size());
        assertEquals("Page 3", outline.get(2).getTitle());
        // Bookmark page indexes are zero-based, so the outline entry titled Page 3 points at index
        // 2.
        assertEquals(2, outline.get(2).getPageIdx());

        // The viewer is moved to index 2; opening the list again and pressing back brings this
        // viewer back still on that page.
        pdf.jumpTo(2);
        Device.drawerRow(main, 4);
        main.onBackPressed();
        Device.idle(500);
        assertEquals(2, viewer(main).getCurrentPage());
    }

    @Test
    public void everyListNameReachesItsOwnPdf() throws Exception {
        MainActivity main = Device.start();
        Device.drawerRow(main, 4);
        for (int i = 0; i < 13; i++) {
            View row = row(main, i);
            String name = text(row, R.id.gurbani_text);
            // The Gurmukhi label may hold only characters of the Gurmukhi block, spaces and the
            // digit 9; the English name is the failure message, so a bad row names itself.
            assertTrue(name, text(row, R.id.gurbani_text_p).matches("[\\u0a00-\\u0a7f 9]+"));
            Device.tap(row.findViewById(R.id.gurbani_text_container));
            // each PDF's title is its bani's name; "Slok Mahala 9" has no branch and reaches its PDF by the fallback
            assertEquals(name.replace("  ", " "), viewer(main).getDocumentMeta().getTitle());
            // Back returns to the list, and the idle lets the pop finish before the next row is
            // scrolled to.
            main.onBackPressed();
            Device.idle(500);
        }
    }

    @Test
    public void viewSearchCopiesTheBookAndAsksAViewerToOpenIt() throws Exception {
        ViewSearch_Activity activity = Robolectric.buildActivity(ViewSearch_Activity.class).setup().get();
        File copy = new File(activity.getFilesDir(), "FORD-CBA-Book-1.pdf");
        // The asset is read again so the copy can be compared with it byte for byte.
        byte[] book = activity.getAssets().open("FORD-CBA-Book-1.pdf").readAllBytes();
        assertArrayEquals(book, Files.readAllBytes(copy.toPath()));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // the viewer gets a granted content URI, not the private file's path
        assertEquals("content", view.getData().getScheme());
        // The mask isolates the read-grant bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertArrayEquals(book, activity.getContentResolver().openInputStream(view.getData()).readAllBytes());
        // The activity finishes after starting the viewer.
        assertTrue(activity.isFinishing());
    }

    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.replace_fragment_layout).findViewById(R.id.recycler_view);
    }

    /**
     * Scrolls to the position and idles first, because a row that has not been laid out has no
     * view holder and the lookup would return null.
     */
    private static View row(MainActivity main, int position) {
        list(main).scrollToPosition(position);
        Device.idle(100);
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    private static PDFView viewer(MainActivity main) {
        return (PDFView) main.findViewById(R.id.pdfView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
