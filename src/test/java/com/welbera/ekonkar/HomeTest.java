/*
 * Robolectric tests that drive the home activity and check the header's Nanakshahi date, the
 * drawer rows and their back stack, theme swatches, the share and feedback intents, an opened push
 * message and connectivity broadcasts. start points the firebase.database.url system property at
 * the LocalWeb server and then builds the activity through Device. screen reads whatever fragment
 * sits in the home's replace container, and toolbarColour reads the toolbar background, so each
 * test can check what is on screen after a drawer row, a tap or a back press.
 */
package com.welbera.ekonkar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.welbera.ekonkar.activities.AjjdahuknamaActivity;
import com.welbera.ekonkar.activities.GurbaniActivity;
import com.welbera.ekonkar.activities.JaapGurbani;
import com.welbera.ekonkar.activities.LiveGurbaniActivity;
import com.welbera.ekonkar.activities.LivePhotosActivity;
import com.welbera.ekonkar.activities.MainActivity;
import com.welbera.ekonkar.activities.PlayGurbaniOffline;
import com.welbera.ekonkar.activities.SplashActivity;
import com.welbera.ekonkar.activities.StoriesListActivity;
import com.welbera.ekonkar.utils.PreferenceManager;
import com.welbera.ekonkar.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

/** The home, the drawer, themes, share and feedback, push, connectivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Tests pass this application to shadowOf to reach the same telephony and connectivity
     * services and the activities it starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static MainActivity start() throws Exception {
        // The property is set before Device.start, so the activity is built with the local
        // server's address already in place.
        System.setProperty("firebase.database.url", LocalWeb.start());
        return Device.start();
    }

    /**
     * Returns null once every screen has been popped and only the home layout shows, which
     * drawerRowsOpenTheirScreensAndBackPopsOne relies on.
     */
    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.replace_fragment_layout);
    }

    /**
     * Casts the toolbar background to ColorDrawable, so a toolbar with any other background fails
     * here with a ClassCastException.
     */
    private static int toolbarColour(Activity main) {
        return ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    @Test
    public void homeShowsTodaysDateAndOpensItsScreens() throws Exception {
        MainActivity main = start();
        // Months from Magh (13 Jan) to Poh (14 Dec); the year turns on 14 March.
        String[] names = "ਮਾਘ ਫੱਗਣ ਚੇਤ ਵੈਸਾਖ ਜੇਠ ਹਾੜ ਸਾਵਣ ਭਾਦੋਂ ਅੱਸੂ ਕੱਤਕ ਮੱਘਰ ਪੋਹ".split(" ");
        // firstDays[m] is the day of Gregorian month m + 1 on which names[m] begins, so 13 pairs
        // with January for Magh.
        int[] firstDays = {13, 12, 14, 14, 15, 15, 16, 16, 15, 15, 14, 14};
        // first defaults to the previous year's 14 December, the start of Poh, which covers days
        // from 1 to 12 January.
        LocalDate today = LocalDate.now(), first = LocalDate.of(today.getYear() - 1, 12, 14);
        String month = names[11];
        // Keeps the last month start that is not after today. For 20 March, the starts on 13
        // January, 12 February and 14 March qualify and 14 April does not, so first is 14 March
        // and month is the third name.
        for (int m = 0; m < 12; m++) {
            LocalDate day = LocalDate.of(today.getYear(), m + 1, firstDays[m]);
            if (!day.isAfter(today)) {
                first = day;
                month = names[m];
            }
        }
        // The Nanakshahi year is the Gregorian year minus 1469 before 14 March and one more from
        // that day, so 10 March of year Y gives Y - 1469 and 20 March gives Y - 1468.
        int year = today.getYear() - 1469 + (today.isBefore(LocalDate.of(today.getYear(), 3, 14)) ? 0 : 1);
        TextView header = (TextView) main.findViewById(R.id.header);
        // DAYS.between excludes its end, so the + 1 makes a month's first day read 1; on 20 March,
        // 6 days have passed since 14 March and the header starts with 7.
        assertEquals((ChronoUnit.DAYS.between(first, today) + 1) + " " + month
                + " ਨਾਨਕਸ਼ਾਹੀ ਸੰਮਤ " + year, header.getText().toString());
        // The shadow typeface records the asset path it was loaded from, which is why the font is
        // checked against a path.
        assertEquals("fonts/Bulara_Demi-Bold.ttf", shadowOf(header.getTypeface()).getFontDescription().getFamilyName());

        Device.tap(main.findViewById(R.id.btn_gurbani_text));
        assertTrue(screen(main) instanceof GurbaniActivity);
        assertTrue(Device.texts(screen(main).getView()).contains("Japji Sahib"));
        // Back pops the Gurbani screen, and the idle lets the transaction finish before the next
        // button is tapped.
        main.onBackPressed();
        Device.idle(500);
        Device.tap(main.findViewById(R.id.btn_ekonkar_text));
        assertTrue(screen(main) instanceof PlayGurbaniOffline);
        // A device tells the new listener the call state now, after the song is set.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Gives the player a second to start before its title and MainActivity's static
        // musicService are checked.
        Device.idle(1000);
        assertTrue(Device.texts(screen(main).getView()).contains("Ek Onkar"));
        assertTrue(MainActivity.musicService.isPng());
    }

    @Test
    public void proHasNoBannerAndNoRemoveAdsRow() throws Exception {
        // The pro flag is written before start, so it is already stored when the activity is
        // built.
        new PreferenceManager(app).setIsPro(true);
        MainActivity main = start();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        List<String> rows = Device.texts(Device.openDrawer(main));
        // A pro user sees nine rows, one fewer than the ten in the non-pro drawer checked below.
        assertEquals(9, rows.size());
        assertFalse(rows.contains("Remove Ads"));
    }

    @Test
    public void drawerRowsOpenTheirScreensAndBackPopsOne() throws Exception {
        MainActivity main = start();
        List<String> rows = Device.texts(Device.openDrawer(main));
        assertEquals(10, rows.size());
        // Remove Ads is the last row, index 9, for a user who is not pro.
        assertEquals("Remove Ads", rows.get(9));
        // Row 6 has the theme tests: back from Set Theme over a screen rebuilds the home.
        Class<?>[] screens = {AjjdahuknamaActivity.class, GurbaniActivity.class, LiveGurbaniActivity.class,
                LivePhotosActivity.class, JaapGurbani.class, StoriesListActivity.class};
        // Each of rows 0 to 5 replaces the container's screen, and the back loop below shows that
        // the screen it covers stays on the back stack.
        for (int row = 0; row < screens.length; row++) {
            Device.drawerRow(main, row);
            assertEquals(screens[row], screen(main).getClass());
        }
        // The loop starts at the second-to-last index because the first back press removes the
        // last screen opened and shows the one before it.
        for (int row = screens.length - 2; row >= 0; row--) {
            main.onBackPressed();
            Device.idle(500);
            assertEquals(screens[row], screen(main).getClass());
        }
        // With all six screens popped the container is empty and the home layout is shown again;
        // only a further back press finishes the activity.
        main.onBackPressed();
        Device.idle(500);
        assertNull(screen(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_full_layout).getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void setThemeStoresTheSwatchAndBackRecolours() throws Exception {
        MainActivity main = start();
        Device.drawerRow(main, 6);
        RecyclerView swatches = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertEquals(23, swatches.getAdapter().getItemCount());
        final ImageView swatch = (ImageView) swatches.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.image);
        // Waits until row 5 has bound and its swatch image is loaded before that row is tapped.
        Device.until(() -> swatch.getDrawable() != null);
        Device.tap(swatches.findViewHolderForAdapterPosition(5).itemView);
        // Swatch 5 is named BLUE, matching colours[5] in everySwatchStoresAndAppliesItsTheme,
        // where swatch i stores theme i + 1.
        assertEquals("Theme Set:BLUE", ShadowToast.getTextOfLatestToast());

        // Back from Set Theme finishes this instance and starts a new MainActivity, whose intent
        // is read below.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Device.idle(500);
        // the first theme screen is shown again, each swatch once
        assertEquals(23, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The new instance is built from the exact intent the old one started, so it picks up the
        // stored theme.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(app.getColor(R.color.blue), toolbarColour(main));
        // the old instance goes after the new one has started; the new one stays the app's own
        Device.home.destroy();
        assertEquals(main, MainActivity.getMainActivity());
    }

    @Test
    public void everySwatchStoresAndAppliesItsTheme() throws Exception {
        String[] colours = ("yellow_default light_pink cinnabart rose sunrise_orange blue lime forest deep_sky sapphire"
                + " lilac maroon violet sandy_brown hot_pink sky_blue teal tan papaya_whip wheat olive steel_blue").split(" ");
        MainActivity main = start();
        Device.drawerRow(main, 6);
        // Swatches 0 to 21 store themes 1 to 22, and the last swatch, 22, stores theme 1 again,
        // which is why colours holds 22 names for 23 swatches; for example i = 22 gives theme 1
        // and yellow_default.
        for (int i = 0; i < 23; i++) {
            RecyclerView swatches = (RecyclerView) main.findViewById(R.id.recycler_view);
            // Scrolling and idling make sure the holder for row i exists, because
            // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
            swatches.scrollToPosition(i);
            Device.idle(100);
            Device.tap(swatches.findViewHolderForAdapterPosition(i).itemView);
            int theme = i < 22 ? i + 1 : 1;
            assertEquals(theme, Utility.getTheme(app));
            // Only create is run on the fresh activity, which is enough for its toolbar to take
            // the stored theme's colour.
            Activity themed = Robolectric.buildActivity(MainActivity.class).create().get();
            // The colour is looked up by resource name, so the order of colours must match the
            // theme numbers.
            int colour = app.getResources().getIdentifier(colours[theme - 1], "color", app.getPackageName());
            // The colour name is the assertion message, so a failure names the swatch.
            assertEquals(colours[theme - 1], app.getColor(colour), toolbarColour(themed));
        }
    }

    @Test
    public void shareAndFeedbackSendTheirIntents() throws Exception {
        MainActivity main = start();
        // Row 7 is Share and starts a send intent at once; row 8 is Feedback, whose mail intent is
        // wrapped in a chooser and read from EXTRA_INTENT.
        Device.drawerRow(main, 7);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.welbera.ekonkar", share.getStringExtra(Intent.EXTRA_TEXT));

        Device.drawerRow(main, 8);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Ek Onkar app feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void openedPushReachesSplashWithMsgAndTitle() throws Exception {
        start();
        OSNotificationOpenResult opened = new OSNotificationOpenResult();
        opened.notification.payload.title = "Gurpurab";
        opened.notification.payload.body = "Greetings";
        // The opened notification reaches the app's handler, which starts SplashActivity from the
        // application, so the intent is read from shadowOf(app) and not from an activity.
        OneSignal.openNotification(opened);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Once set up, the splash passes the body on as "msg" and the title as "title" in the next
        // intent it starts.
        Intent home = shadowOf(Robolectric.buildActivity(SplashActivity.class, splash).setup().get()).getNextStartedActivity();
        assertEquals("Greetings", home.getStringExtra("msg"));
        assertEquals("Gurpurab", home.getStringExtra("title"));
    }

    @Test
    public void connectivityChangeReachesTheScreenThatRegistered() throws Exception {
        MainActivity main = start();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The online network info is kept so it can be restored before the stories screen opens.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the receivers treat as having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(change);
        // The idle lets the registered receiver handle the broadcast before the toast is read.
        Device.idle(100);
        assertEquals("Not Connected to Internet", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Row 5 opens the stories screen, which registers its own receiver; its notice stays
        // hidden while online and shows after the broadcast with no network.
        Device.drawerRow(main, 5);
        View notice = screen(main).getView().findViewById(R.id.internetAvialable);
        assertEquals(View.GONE, notice.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(change);
        Device.idle(100);
        assertEquals(View.VISIBLE, notice.getVisibility());
    }
}
