/*
 * Robolectric tests that start the app through Device and act as its user on the Gurbani list, the
 * player screen backed by MainActivity.musicService, the reminder screen and the boot broadcast.
 * They also build MusicPlayer and MusicService directly to check which track each name loads and
 * that replaced players reach State.END. The shadow application only records started services, so
 * deliverStarts hands each start to the bound MusicService and the AlarmService intent is run by
 * hand. The static loaded field holds the last DataSource seen by the media-info provider that
 * recordLoads installs, and track() compares against it. Reminder state goes through
 * PreferenceManager keys of the form name + "noti" and name + "time".
 */
package com.welbera.ekonkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welbera.ekonkar.activities.IllusionActivity;
import com.welbera.ekonkar.activities.MainActivity;
import com.welbera.ekonkar.activities.SetAlarmactivity;
import com.welbera.ekonkar.services.AlarmReceiver;
import com.welbera.ekonkar.services.AlarmService;
import com.welbera.ekonkar.services.MusicPlayer;
import com.welbera.ekonkar.services.MusicService;
import com.welbera.ekonkar.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The Gurbani list, the offline player, daily reminders, MusicPlayer. A tall screen shows all nine rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class GurbaniTest {
    /**
     * The list must equal the row texts exactly and in screen order, so the double space in
     * "Rehraas  Sahib" has to stay.
     */
    static final List<String> BANIS = Arrays.asList("Mool Mantra", "Japji Sahib", "Jaap Sahib", "Tav Prasad Savaiye",
            "Chaupai Sahib", "Anand Sahib", "Rehraas  Sahib", "Ardass", "Kirtan Sohila");
    /**
     * Static because recordLoads installs a static lambda that writes it. A null value means
     * nothing has loaded since the last reset.
     */
    static DataSource loaded;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shares the app's preferences file, so a test can seed reminders before the boot broadcast
     * and read back what the switch stored.
     */
    final PreferenceManager prefs = new PreferenceManager(app);

    @Test
    public void listShowsTheNineBanisAndMarksThePlayingOne() throws Exception {
        MainActivity main = Device.start();
        Device.tap(main.findViewById(R.id.btn_gurbani_text));
        assertEquals(BANIS, names(main));
        // Opens the player for Japji Sahib, then deviceCatchesUp delivers the service start so
        // playback is running before the test goes back to the list.
        Device.tap(row(main, "Japji Sahib"));
        deviceCatchesUp();
        main.onBackPressed();
        Device.idle(1000);
        for (String bani : BANIS) {
            // The bani name is the failure message, so a failing assertion names the row that was
            // wrong.
            assertEquals(bani, bani.equals("Japji Sahib"), row(main, bani).findViewById(R.id.play_blue).isShown());
        }
    }

    @Test
    public void playerPlaysPausesStopsSeeksAndAnswersNotificationAndCalls() throws Exception {
        MainActivity main = Device.start();
        Device.tap(main.findViewById(R.id.btn_ekonkar_text));
        deviceCatchesUp();
        MusicService service = MainActivity.musicService;
        View screen = screen(main);
        assertFalse(screen.findViewById(R.id.alarm).isShown());
        // Device.host makes every media source 60000 ms long, which formats as "1:00".
        assertEquals("1:00", text(screen, R.id.endTime));
        assertTrue(service.isPng());
        Device.idle(3000);
        assertEquals("0:03", text(screen, R.id.startTime));
        SeekBar bar = (SeekBar) screen.findViewById(R.id.songProgressBar);
        // One second of tolerance allows for how the looper steps while idling.
        assertEquals(3000, bar.getProgress(), 1000);
        long now = SystemClock.uptimeMillis();
        // A press and release at the bar's midpoint seeks to half of 60000, which is 30000.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        }
        Device.idle(1000);
        // 30000 from the seek plus the 1000 ms idle gives 31000, with 2000 ms allowed either way.
        assertEquals(31000, service.getPosn(), 2000);
        // Only the leading "0:3" is checked, since the seconds digit can drift with the tolerance.
        assertTrue(text(screen, R.id.startTime).startsWith("0:3"));

        View play = screen.findViewById(R.id.ripple_play);
        Device.tap(play);
        assertFalse(service.isPng());
        Device.tap(play);
        assertTrue(service.isPng());
        Device.tap(screen.findViewById(R.id.ripple_stop));
        assertFalse(service.isPng());
        // Stop both pauses playback and rewinds it, so the position, the bar and the start label
        // all read zero.
        assertEquals(0, service.getPosn());
        assertEquals(0, bar.getProgress());
        assertEquals("0:00", text(screen, R.id.startTime));
        Device.tap(play);
        // The play tap after a stop queues a service start, and isPng holds only once that start
        // is delivered.
        deliverStarts();
        assertTrue(service.isPng());

        Device.idle(2000);
        int at = service.getPosn();
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // The ringing state is pushed through the shadow TelephonyManager. The player must pause
        // right away, and it must resume after the idle state plus 100 ms.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(service.isPng());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Device.idle(100);
        assertTrue(service.isPng());
        // the call's end resumes where the call paused, and keeps a pause of the user's own
        assertEquals(at, service.getPosn(), 500);
        // This time the user pauses first, so the call's end must leave playback paused.
        Device.tap(play);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Device.idle(100);
        assertFalse(service.isPng());
        Device.tap(play);
        assertTrue(service.isPng());

        // The big notification layout is inflated into a throwaway FrameLayout so that its buttons
        // can be clicked like views.
        View notification = shadowOf(service).getLastForegroundNotification().bigContentView.apply(app, new FrameLayout(app));
        press(notification, R.id.status_bar_pause);
        assertFalse(service.isPng());
        press(notification, R.id.status_bar_play);
        assertTrue(service.isPng());
        // Collapse both stops playback and makes the service stop itself.
        press(notification, R.id.status_bar_collapse);
        assertFalse(service.isPng());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void reminderIsStoredArmedCancelledAndListed() throws Exception {
        MainActivity main = Device.start();
        Device.tap(main.findViewById(R.id.btn_gurbani_text));
        Device.tap(row(main, "Ardass"));
        deviceCatchesUp();
        Device.tap(screen(main).findViewById(R.id.alarm));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.replace_fragment_layout) instanceof SetAlarmactivity);
        TimePicker picker = (TimePicker) main.findViewById(R.id.time_picker);
        Switch on = (Switch) main.findViewById(R.id.alarm_switch);
        // Picking 19:30 must be stored in 12-hour form, "07:30 PM", under Ardasstime. Turning the
        // switch on stores "true" under Ardassnoti.
        picker.setCurrentHour(19);
        picker.setCurrentMinute(30);
        on.setChecked(true);
        assertEquals("true", prefs.getNotficatopnOn("Ardassnoti"));
        assertEquals("07:30 PM", prefs.getNotficatopnOn("Ardasstime"));
        ScheduledAlarm alarm = onlyAlarm();
        // 999 is the request code for Ardass, and everyBaniHasItsTrackAndRequestCode checks every
        // bani's code.
        assertEquals(999, shadowOf(alarm.operation).getRequestCode());
        Intent fires = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fires.getComponent().getClassName());
        assertEquals("Ardass", fires.getStringExtra("msg"));
        // The alarm repeats daily at 19:30 local time, read back through a Calendar below.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // Switching off stores "false" and cancels the alarm, leaving none scheduled.
        on.setChecked(false);
        assertEquals("false", prefs.getNotficatopnOn("Ardassnoti"));
        assertTrue(alarms().isEmpty());

        on.setChecked(true);
        // Two backs go from the reminder screen to the player and then to the list.
        main.onBackPressed();
        main.onBackPressed();
        Device.idle(1000);
        // Only the Ardass row shows its time label, and the label holds the stored "07:30 PM".
        for (String bani : BANIS) {
            assertEquals(bani, bani.equals("Ardass"), row(main, bani).findViewById(R.id.alarm_timing).isShown());
        }
        assertEquals("07:30 PM", text(row(main, "Ardass"), R.id.alarm_timing));
    }

    @Test
    public void reminderPostsItsNotificationIsReArmedAfterRebootAndItsTapOpensThePlayer() throws Exception {
        // Only Japji Sahib is switched on, so the boot broadcast must arm exactly one alarm, with
        // Japji Sahib's code 111.
        prefs.setNotficatopnOn("Japji Sahibnoti", "true");
        prefs.setNotficatopnOn("Japji Sahibtime", "05:15 AM");
        prefs.setNotficatopnOn("Ardassnoti", "false");
        prefs.setNotficatopnOn("Ardasstime", "07:30 PM");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle(100);
        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(111, shadowOf(alarm.operation).getRequestCode());

        // Sending the alarm's PendingIntent stands in for AlarmManager firing it. Its receiver
        // queues AlarmService, which is built here and whose onHandleIntent is called directly.
        alarm.operation.send();
        Device.idle(100);
        Intent work = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(AlarmService.class, work).create().get().onHandleIntent(work);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification's big text names the bani taken from the alarm.
        assertEquals("Listen Japji Sahib", posted.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // Host again, because tapping the notification opens MainActivity, which binds
        // MusicService and needs media lengths.
        Device.host();
        posted.get(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        deviceCatchesUp();
        // The tap's intent opens the player for Japji Sahib and starts playback.
        assertEquals("Japji Sahib", text(screen(main), R.id.header));
        assertTrue(MainActivity.musicService.isPng());
    }

    @Test
    public void musicPlayerPlaysItsSongAndTheNotificationTapReachesIllusionActivity() throws Exception {
        MainActivity main = Device.start();
        // Installed before building MusicPlayer, so loaded records the source that MusicPlayer
        // opens.
        recordLoads();
        // startCommand(0, 1) passes flags 0 and start id 1 with the song extra.
        MusicPlayer player = Robolectric.buildService(MusicPlayer.class, new Intent().putExtra("song", "Anand Sahib")).create().startCommand(0, 1).get();
        // mediaPlayer is a private field, so ReflectionHelpers reads it.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).isPlaying());
        assertEquals(track(R.raw.anand_sahib), loaded);

        Device.tap(main.findViewById(R.id.btn_ekonkar_text));
        deviceCatchesUp();
        // Tapping the player notification goes to IllusionActivity, which starts MainActivity and
        // finishes itself.
        shadowOf(MainActivity.musicService).getLastForegroundNotification().contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(IllusionActivity.class.getName(), tap.getComponent().getClassName());
        IllusionActivity illusion = Robolectric.buildActivity(IllusionActivity.class, tap).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(illusion).getNextStartedActivity().getComponent().getClassName());
        assertTrue(illusion.isFinishing());
    }

    @Test
    public void theServicesReleaseEachPlayerTheyAreDoneWith() throws Exception {
        Device.host();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // The player the service holds right after create, before any song is set.
        MediaPlayer blank = ReflectionHelpers.getField(service, "player");
        service.setSong("Ardass");
        service.playSong();
        MediaPlayer ardass = ReflectionHelpers.getField(service, "player");
        // go, pausePlayer and then playSong again must release both earlier players, so each one
        // ends in State.END.
        service.go();
        service.pausePlayer();
        service.playSong();
        assertEquals(State.END, shadowOf(blank).getState());
        assertEquals(State.END, shadowOf(ardass).getState());

        ServiceController<MusicPlayer> music = Robolectric.buildService(MusicPlayer.class, new Intent().putExtra("song", "Ardass")).create().startCommand(0, 1);
        ardass = ReflectionHelpers.getField(music.get(), "mediaPlayer");
        // A second start with another song must replace the player and release the one playing
        // Ardass.
        music.withIntent(new Intent().putExtra("song", "Anand Sahib")).startCommand(0, 2);
        MediaPlayer anand = ReflectionHelpers.getField(music.get(), "mediaPlayer");
        assertTrue(anand.isPlaying());
        assertEquals(State.END, shadowOf(ardass).getState());
        // Destroying the service releases the player it still holds.
        music.destroy();
        assertEquals(State.END, shadowOf(anand).getState());
    }

    @Test
    public void everyBaniHasItsTrackAndRequestCode() throws Exception {
        Device.start();
        recordLoads();
        // There are ten tracks but nine codes. The appended "Ek Onkar" plays mool_mantra and has
        // no request code, so the code check stops after nine names.
        int[] tracks = {R.raw.mool_mantra, R.raw.japji_sahib, R.raw.jaap_sahib, R.raw.swaiyaee, R.raw.chaupai_sahib,
                R.raw.anand_sahib, R.raw.rehraas_sahib, R.raw.ardas, R.raw.kirtan_sohila, R.raw.mool_mantra};
        int[] codes = {666, 111, 222, 333, 777, 888, 444, 999, 555};
        List<String> names = new ArrayList<>(BANIS);
        names.add("Ek Onkar");
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            DataSource expected = track(tracks[i]);
            MainActivity.musicService.setSong(name);
            MainActivity.musicService.playSong();
            assertEquals(name, expected, loaded);
            // Reset so that a MusicPlayer which loads nothing cannot pass on MusicService's
            // earlier load.
            loaded = null;
            Robolectric.buildService(MusicPlayer.class, new Intent().putExtra("song", name)).create().startCommand(0, 1);
            assertEquals(name, expected, loaded);
            if (i < codes.length) {
                assertEquals(name, codes[i], new AlarmReceiver().createuniqe_id(name));
            }
        }
    }

    @Test
    public void rebootMovesAPastTimeToTomorrowAndSkipsAnUnreadableTime() throws Exception {
        prefs.setNotficatopnOn("Mool Mantranoti", "true");
        // "19:30" has no AM/PM, so boot skips it. Midnight today is already past, so the Kirtan
        // Sohila reminder (code 555) is armed for tomorrow.
        prefs.setNotficatopnOn("Mool Mantratime", "19:30");
        prefs.setNotficatopnOn("Kirtan Sohilanoti", "true");
        prefs.setNotficatopnOn("Kirtan Sohilatime", "12:00 AM");
        long now = System.currentTimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle(100);
        long after = System.currentTimeMillis();
        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(555, shadowOf(alarm.operation).getRequestCode());
        // The trigger is strictly after the broadcast was sent and at most one day after the
        // receiver read the clock.
        assertTrue(alarm.triggerAtTime > now);
        // a time in the current minute is past by the time the receiver reads the clock
        assertTrue(alarm.triggerAtTime <= after + AlarmManager.INTERVAL_DAY + 1);
    }

    /** What a device does after the player screen is built: the first call state, the started service. */
    private void deviceCatchesUp() {
        // Sets a first call state for the screen's call listener to see, then delivers queued
        // starts and lets the screen update for a second.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        deliverStarts();
        Device.idle(1000);
    }

    private void deliverStarts() {
        // Drains every queued start, passing each to the bound service and requiring START_STICKY
        // from each.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            // a killed service comes back without the intent, whose action needs the screen
            assertEquals(Service.START_STICKY, MainActivity.musicService.onStartCommand(start, 0, 1));
        }
    }

    private void press(View notification, int button) {
        // Clicks the button, then delivers the service start the click queued, so the state is
        // settled before the caller asserts.
        notification.findViewById(button).performClick();
        deliverStarts();
    }

    private static void recordLoads() {
        // Every later media load records its source and reports 60000 ms, so lengths stay the same
        // as with Device.host.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            loaded = source;
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    private DataSource track(int raw) {
        // MediaPlayer.create runs through the same provider, so loaded becomes this resource's
        // DataSource. This only works after recordLoads.
        MediaPlayer.create(app, raw);
        return loaded;
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private ScheduledAlarm onlyAlarm() {
        // Fails unless exactly one alarm is scheduled, so a stray or missing alarm shows up here.
        assertEquals(1, alarms().size());
        return alarms().get(0);
    }

    private static View screen(MainActivity main) {
        // The fragment in replace_fragment_layout is whichever screen MainActivity shows now.
        return main.getSupportFragmentManager().findFragmentById(R.id.replace_fragment_layout).getView();
    }

    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Only rows that are laid out are children, and the h1000dp qualifier makes all nine fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.gurbani_text));
        }
        return names;
    }

    private static View row(MainActivity main, String name) {
        // A name not in the list gives index -1, and getChildAt then returns null, so the caller
        // fails on findViewById.
        return ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(names(main).indexOf(name));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
