/*
 * Robolectric tests for the Hukamnama, Live Gurbani and calendar screens, with LocalWeb serving
 * generated PDFs and stream JSON at fixed paths. Each test starts LocalWeb, which clears the pages
 * served before, then serves its pages and only then opens the screen, so the screen's first
 * request finds them. streams builds the stats JSON with a pattern of online and live flags and an
 * optional stream missing its online field, and pdf makes blank documents with a given page count.
 * field reaches private player fields by reflection so the tests can see the MediaPlayer behind
 * each play button.
 */
package com.welbera.ekonkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welbera.ekonkar.activities.MainActivity;
import com.welbera.ekonkar.activities.PlayLivegurbani;
import com.welbera.ekonkar.adapter.LivegurbaniAdapter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/** Ajj da Hukamnama, Live Gurbani with its player, and the calendar screen, on input from LocalWeb. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * LocalWeb matches the decoded request path, so the space in the folder name is written as a
     * plain space here.
     */
    private static final String PDF = "/hukumnama/jpeg hukamnama/hukamnama.pdf";
    private static final String STATS = "/webapps/radio/stats.php";

    @Test
    public void hukamnamaShowsThePdfAndPlaysTheAudio() throws Exception {
        LocalWeb.start();
        LocalWeb.serve(PDF, 200, pdf(3));
        MainActivity main = Device.start();
        Device.drawerRow(main, 0);
        View screen = screen(main).getView();
        // The screen is ready once its progress view is hidden, whether the download worked or
        // failed.
        Device.until(() -> screen.findViewById(R.id.play_progress).getVisibility() == View.GONE);
        RemotePDFViewPager pager = (RemotePDFViewPager) screen.findViewById(R.id.pdfViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.internetAvialable).getVisibility());

        Device.tap(screen.findViewById(R.id.play));
        // The player behind the play button is read by reflection from two private fields,
        // simpleExoPlayer and then its mediaPlayer.
        MediaPlayer player = (MediaPlayer) field(field(screen(main), "simpleExoPlayer"), "mediaPlayer");
        assertEquals(DataSource.toDataSource("http://old.sgpc.net/hukumnama/jpeg%20hukamnama/hukamnama.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // A second tap stops playback: the mediaPlayer field is cleared and the old player is no
        // longer playing.
        Device.tap(screen.findViewById(R.id.play));
        assertNull(field(field(screen(main), "simpleExoPlayer"), "mediaPlayer"));
        assertFalse(player.isPlaying());

        // the user leaves the app, comes back and plays again
        Device.home.pause().stop().restart().start().resume();
        // After the activity goes through stop and restart, a new tap gives a playing player
        // again.
        Device.idle(100);
        Device.tap(screen.findViewById(R.id.play));
        assertTrue(((MediaPlayer) field(field(screen(main), "simpleExoPlayer"), "mediaPlayer")).isPlaying());
    }

    @Test
    public void hukamnamaShowsTheOfflineNoticeOnAFailedDownloadOrNoConnection() throws Exception {
        // No PDF is served, so LocalWeb answers 404 and the download fails.
        LocalWeb.start();
        MainActivity main = Device.start();
        Device.drawerRow(main, 0);
        View failed = screen(main).getView();
        Device.until(() -> failed.findViewById(R.id.play_progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.internetAvialable).getVisibility());

        main.onBackPressed();
        // After back, a one-page PDF is served and the network is removed, so the second visit
        // runs with no connection.
        LocalWeb.serve(PDF, 200, pdf(1));
        offline();
        Device.drawerRow(main, 0);
        View offline = screen(main).getView();
        Device.until(() -> offline.findViewById(R.id.pdfViewPager) != null);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.internetAvialable).getVisibility());
    }

    @Test
    public void liveGurbaniListsTheStreamsAndOpensThem() throws Exception {
        LocalWeb.start();
        LocalWeb.serve(STATS, streams(10, -1));
        MainActivity main = Device.start();
        Device.drawerRow(main, 2);
        // Waits until the adapter holds all 10 streams and the list has laid out rows.
        StickyListHeadersListView list = list(main, 10);
        assertEquals(View.GONE, screen(main).getView().findViewById(R.id.loader_img).getVisibility());

        // Row 1 is a channel whose online flag is 1 % 2 = 1, so it opens the player with that
        // stream's title and its low mount URL.
        Device.tap(row(list, 1));
        Fragment play = screen(main);
        assertTrue(play instanceof PlayLivegurbani);
        assertEquals("s1", text(play.getView(), R.id.header));
        MediaPlayer player = (MediaPlayer) field(PlayLivegurbani.simpleExoPlayer, "mediaPlayer");
        assertEquals(DataSource.toDataSource("http://radio.example/s1/low"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        main.onBackPressed();
        Device.idle(500);
        // Leaving the player screen stops its player.
        assertFalse(player.isPlaying());
        // Row 9 is past the eight channels, so its status comes from live = 1 - 9 % 2 = 0; it is
        // offline and a dialog saying so is shown in place of the player.
        Device.tap(row(list(main, 10), 9));
        assertTrue(Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("offline"));
    }

    @Test
    public void theFirstEightAreChannelsByOnlineTheRestGurdwarasByLive() throws Exception {
        LocalWeb.start();
        LocalWeb.serve(STATS, streams(11, -1));
        MainActivity main = Device.start();
        Device.drawerRow(main, 2);
        StickyListHeadersListView list = list(main, 11);
        LivegurbaniAdapter adapter = (LivegurbaniAdapter) list.getAdapter();
        for (int i = 0; i < 11; i++) {
            // The first eight streams form the channel section and the rest the Gurdwara section,
            // each with its own header text.
            boolean channel = i < 8;
            View row = row(list, i);
            assertEquals(channel ? "Online Local Channels " : "Live Gurdwara Sahib", text(adapter.getHeaderView(i, null, list), R.id.header_text));
            // Channel rows show current_song as the address and Gurdwara rows show location, so
            // row 3 reads song s3 and row 9 reads at s9.
            assertEquals((channel ? "song s" : "at s") + i, text(row, R.id.address));
            // only the row's own status field counts
            assertEquals((channel ? i % 2 == 1 : i % 2 == 0) ? "Online" : "Offline", text(row, R.id.live_now));
        }
        // Row 10 is a Gurdwara with live = 1 - 10 % 2 = 1, so it is online and opens the player.
        Device.tap(row(list, 10));
        assertTrue(screen(main) instanceof PlayLivegurbani);
        main.onBackPressed();
    }

    @Test
    public void liveGurbaniErrorPathsAndOffline() throws Exception {
        LocalWeb.start();
        // A body that is HTML and not JSON leaves the list with no rows.
        LocalWeb.serve(STATS, "<html>busy</html>");
        MainActivity main = Device.start();
        assertRowsShown(main, 0);
        // A 500 status with an empty body also gives no rows.
        LocalWeb.serve(STATS, 500, new byte[0]);
        assertRowsShown(main, 0);
        // the fourth stream lacks "online": the three before it stay listed
        LocalWeb.serve(STATS, streams(10, 3));
        assertRowsShown(main, 3);

        // With no network the screen shows its notice, hides the loader and never gets an adapter.
        offline();
        Device.drawerRow(main, 2);
        View screen = screen(main).getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.internetAvialable).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.loader_img).getVisibility());
        assertNull(((StickyListHeadersListView) screen.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void calendarScreenShowsItsHeaderBackAndADownloadedPdf() throws Exception {
        // The base URL is kept because this test builds the PDF pager itself from it.
        String base = LocalWeb.start();
        LocalWeb.serve("/samvat.pdf", 200, pdf(2));
        NankSahiSamvat screen = Robolectric.buildActivity(NankSahiSamvat.class).setup().get();
        assertEquals("Nanakshahi Calendar", text(screen.getWindow().getDecorView(), R.id.header));
        // The activity is passed both as the context and as the pager's third argument, and the
        // test then waits for the progress view to hide.
        new RemotePDFViewPager(screen, base + "/samvat.pdf", screen);
        Device.until(() -> screen.findViewById(R.id.play_progress).getVisibility() == View.GONE);
        PDFViewPager pager = (PDFViewPager) screen.findViewById(R.id.pdfViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.isShown());

        // The back ripple finishes the activity; the idle lets the click's handling run first.
        screen.findViewById(R.id.ripple_back).performClick();
        Device.idle(1000);
        assertTrue(screen.isFinishing());
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.replace_fragment_layout);
    }

    /** The Live Gurbani list once it holds count rows. */
    private static StickyListHeadersListView list(MainActivity main, int count) throws InterruptedException {
        StickyListHeadersListView list = (StickyListHeadersListView) screen(main).getView().findViewById(R.id.recycler_view);
        // Waits until the adapter holds count rows and the wrapped list has at least one child, so
        // rows can be read.
        Device.until(() -> list.getAdapter().getCount() == count && list.getWrappedList().getChildCount() > 0);
        return list;
    }

    /** Opens Live Gurbani, waits for the loader to go, counts the rows shown, goes back. */
    private static void assertRowsShown(MainActivity main, int rows) throws InterruptedException {
        Device.drawerRow(main, 2);
        // The half-second idle after the loader hides lets the list lay out its rows before they
        // are counted.
        Device.until(() -> screen(main).getView().findViewById(R.id.loader_img).getVisibility() == View.GONE);
        Device.idle(500);
        StickyListHeadersListView list = (StickyListHeadersListView) screen(main).getView().findViewById(R.id.recycler_view);
        assertEquals(rows, list.getAdapter().getCount());
        assertEquals(rows, list.getWrappedList().getChildCount());
        main.onBackPressed();
    }

    private static View row(StickyListHeadersListView list, int position) {
        list.setSelection(position);
        Device.idle(100);
        // setSelection scrolls the position into view; children are indexed from the first visible
        // position, and each child is a WrapperView whose getItem is the row under its header.
        return ((WrapperView) list.getWrappedList().getChildAt(position - list.getFirstVisiblePosition())).getItem();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void offline() {
        // A null active network is what the screens read as having no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Streams s0..s(n-1): "online" is i % 2, "live" its opposite; stream gap lacks "online". */
    private static String streams(int n, int gap) {
        // Builds keys k0 to k(n-1); for example streams(2, 1) gives k0 with online 0 and live 1,
        // and k1 with no online field and live 0.
        StringBuilder json = new StringBuilder("{\"streams\":{");
        for (int i = 0; i < n; i++) {
            json.append(i == 0 ? "" : ",").append("\"k").append(i).append("\":{\"title\":\"s").append(i)
                    .append("\",\"current_song\":\"song s").append(i).append("\",\"location\":\"at s").append(i)
                    .append("\",\"image_full\":\"http://img.example/").append(i).append(".png\",")
                    .append(i == gap ? "" : "\"online\":" + i % 2 + ",").append("\"live\":").append(1 - i % 2)
                    .append(",\"mounts\":{\"low\":{\"url\":\"http://radio.example/s").append(i).append("/low\"}}}");
        }
        return json.append("}}").toString();
    }

    private static byte[] pdf(int pages) throws Exception {
        // PDFBox writes blank pages into memory, and the bytes are returned for LocalWeb to serve.
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++)
                document.addPage(new PDPage());
            document.save(out);
            return out.toByteArray();
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared on a
        // superclass is not found here.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
