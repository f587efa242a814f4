/*
 * Tests the stories screen opened from drawer row 5 against a local web server. Before each test,
 * pointTheSettingsHere starts the server and points the database and storage URL properties at its
 * /db and /files paths. openStories starts the activity once and on later calls goes back first,
 * then opens row 5 and waits for the list's child count. Stories come from /db/stories.json and a
 * tapped story's text from /files/<url>. loading() reports whether the progress view is visible,
 * and the tests use it to see when a read has ended or stalled.
 */
package com.welbera.ekonkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welbera.ekonkar.activities.MainActivity;
import com.welbera.ekonkar.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** Stories (drawer row 5): the list read from the database, and a story's text from storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StoriesTest {
    private MainActivity main;

    @Before
    public void pointTheSettingsHere() throws Exception {
        String base = LocalWeb.start();
        // Set before the activity starts so the reads go to this server; one test clears the
        // storage property to make story reads fail.
        System.setProperty("firebase.database.url", base + "/db");
        System.setProperty("firebase.storage.url", base + "/files");
    }

    private void openStories(int count) throws Exception {
        if (main == null) {
            main = Device.start();
        } else {
            // Going back leaves the current screen so that tapping row 5 builds the list again and
            // reads the database anew.
            main.onBackPressed();
        }
        Device.drawerRow(main, 5);
        // With a count of 0 the wait can end before any answer arrives, so callers check other
        // state afterwards.
        Device.until(() -> list().getChildCount() == count);
    }

    private RecyclerView list() {
        return (RecyclerView) screen().findViewById(R.id.recycler_view);
    }

    private View screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.replace_fragment_layout).getView();
    }

    private TextView text(int id) {
        return (TextView) screen().findViewById(id);
    }

    private boolean loading() {
        return screen().findViewById(R.id.play_progress).getVisibility() == View.VISIBLE;
    }

    private Typeface gurmukhi() {
        // The font both list rows and the story text are expected to use.
        return Typeface.createFromAsset(main.getAssets(), "fonts/Bulara_Demi-Bold.ttf");
    }

    @Test
    public void aTappedStoryShowsItsTextUnderItsName() throws Exception {
        LocalWeb.serve("/db/stories.json", "[{\"name\":\"\u0a38\u0a3e\u0a16\u0a40 1\",\"url\":\"one.txt\"},"
                + "{\"name\":\"\u0a38\u0a3e\u0a16\u0a40 2\",\"url\":\"two.txt\"}]");
        // Only the second story's text is served, since only that row is tapped.
        LocalWeb.serve("/files/two.txt", "\u0a38\u0a24\u0a3f\n\u0a28\u0a3e\u0a2e\n");
        openStories(2);
        assertEquals(Arrays.asList("\u0a38\u0a3e\u0a16\u0a40 1", "\u0a38\u0a3e\u0a16\u0a40 2"), Device.texts(list()));
        assertEquals(gurmukhi(), ((TextView) list().getChildAt(1).findViewById(R.id.gurbani_text)).getTypeface());

        Device.tap(list().getChildAt(1));
        Device.until(() -> !loading());
        assertEquals("\u0a38\u0a3e\u0a16\u0a40 2", text(R.id.header).getText().toString());
        // The text is shown exactly as served, newlines included.
        assertEquals("\u0a38\u0a24\u0a3f\n\u0a28\u0a3e\u0a2e\n", text(R.id.internetAvialable).getText().toString());
        assertEquals(gurmukhi(), text(R.id.internetAvialable).getTypeface());
    }

    @Test
    public void storiesKeepTheirOrderAndAMissingFieldStaysEmpty() throws Exception {
        // The second story has no name and the third no url.
        LocalWeb.serve("/db/stories.json", "[{\"name\":\"A\",\"url\":\"a.txt\"},{\"url\":\"b.txt\"},{\"name\":\"C\"},{\"name\":\"D\",\"url\":\"d.txt\"}]");
        openStories(4);
        assertEquals("", ((TextView) list().getChildAt(1).findViewById(R.id.gurbani_text)).getText().toString());
        // The nameless row adds no text, so the rows read A, C, D in the served order.
        assertEquals(Arrays.asList("A", "C", "D"), Device.texts(list()));
    }

    @Test
    public void offlineAndFailedReadsShowWhatTheCodeSays() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is how the offline case is made.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openStories(0);
        assertEquals(View.VISIBLE, text(R.id.internetAvialable).getVisibility());
        assertFalse(loading());
        // Restores the saved network so later reads go online.
        shadowOf(connectivity).setActiveNetworkInfo(online);

        LocalWeb.serve("/db/stories.json", 500, new byte[0]);
        openStories(0);
        Device.until(() -> !ShadowLog.getLogsForTag("databaseError").isEmpty());
        // After a 500 from the database the error is logged and the progress view stays visible.
        assertTrue(loading());

        LocalWeb.serve("/db/stories.json", "[{\"name\":\"A\",\"url\":\"missing.txt\"}]");
        openStories(1);
        Device.tap(list().getChildAt(0));
        Device.until(() -> !loading());
        // A text file the server does not have ends the load with an empty text.
        assertEquals("", text(R.id.internetAvialable).getText().toString());

        System.clearProperty("firebase.storage.url");
        main.onBackPressed();
        Device.idle(500);
        Device.until(() -> list().getChildCount() == 1);
        Device.tap(list().getChildAt(0));
        Device.idle(2000);
        // With no storage URL the story read never ends, so the progress view is still shown after
        // two seconds.
        assertTrue(loading());
    }

    @Test
    public void interstitialIsAskedOnEveryFifthStoryVisitAfterTheFirst() throws Exception {
        LocalWeb.serve("/db/stories.json", "[{\"name\":\"A\",\"url\":\"a.txt\"}]");
        LocalWeb.serve("/files/a.txt", "a");
        openStories(1);
        PreferenceManager prefs = new PreferenceManager(main);
        visitStory();
        // The first visit sets the counter to 1 and asks no ad.
        assertEquals("1", prefs.getCounterforAD("UidSearch"));
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        prefs.saveCounterForAD("UidSearch", "5");
        visitStory();
        // Saved as 5, the visit takes it to 6 and asks the one ad.
        assertEquals("6", prefs.getCounterforAD("UidSearch"));
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // left before the ad's three seconds: no ad is asked for the screen that is gone
        prefs.saveCounterForAD("UidSearch", "10");
        Device.tap(list().getChildAt(0));
        main.onBackPressed();
        Device.idle(3500);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    private void visitStory() throws Exception {
        Device.tap(list().getChildAt(0));
        // Stays 3.5 s, past the ad's three seconds noted above.
        Device.idle(3500);
        main.onBackPressed();
        Device.idle(500);
        Device.until(() -> list().getChildCount() == 1);
    }
}
