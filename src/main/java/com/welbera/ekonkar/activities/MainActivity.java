/*
 * Runs the app's main screen. onCreate sets up analytics, purchases, the banner ad and the drawer,
 * writes today's date in the Nanakshahi form into the header, and shows HomeFragment in
 * container_body. Drawer picks, home ripple taps and a launch intent's "name" extra all lead to
 * setmFragmentTransaction. That method stacks a screen in replace_fragment_layout after the home
 * layout has been hidden. onStart binds MusicService, whose connection callback stores the service
 * in a static field. onBackPressed pops the stack, or shows the home layout again before the base
 * class handles the press.
 */
package com.welbera.ekonkar.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.fragment.FragmentDrawer;
import com.welbera.ekonkar.fragment.HomeFragment;
import com.welbera.ekonkar.model.App;
import com.welbera.ekonkar.services.MusicService;
import com.welbera.ekonkar.util.IabBroadcastReceiver;
import com.welbera.ekonkar.utils.PreferenceManager;
import com.welbera.ekonkar.utils.RippleView;
import com.welbera.ekonkar.utils.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import java.util.Calendar;

/**
 * Hosts the home layout, the navigation drawer and a fragment stack. It also owns the bound
 * MusicService, the banner ad and the in-app purchase helper for its lifetime. Started with a
 * "name" extra (a reminder's notification), it opens the offline player for that name once the
 * service is connected.
 */
public class MainActivity extends MainBaseActivity implements FragmentDrawer.FragmentDrawerListener, IabBroadcastReceiver.IabBroadcastListener, ConnectivityReceiver.ConnectivityReceiverListener {
    private Toolbar mToolbar;
    private FragmentDrawer drawerFragment;
    /**
     * Set only by displayView(10), which uses them for the single transaction that puts
     * HomeFragment into container_body without a back stack entry.
     */
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;


    /**
     * Home layout that each stacked screen hides first and that onBackPressed shows again once the
     * stack is down to its last entry.
     */
    LinearLayout linear_full_layout;

    /**
     * Read once in onCreate; onNetworkConnectionChanged receives its own argument and does not
     * write this field, so onResume still sees the state at creation.
     */
    boolean isConnected;

    /**
     * Created in onCreate and used by onActivityResult, receivedBroadcast, displayView case 9 and
     * onDestroy.
     */
    InAppPurchase inAppPurchase;
    private AdView mAdView;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static, so it outlives this instance; it is set in onServiceConnected and not cleared
     * anywhere in this class, which is why onDestroy tests it for null separately from musicBound.
     */
    public static MusicService musicService;
    public static Intent playIntent;
    /**
     * True from the bindService call in onStart until onServiceDisconnected or onDestroy;
     * onDestroy uses it to decide whether unbindService is needed.
     */
    private boolean musicBound = false;
    int themeCode;

    private RippleView gurbani_textripple, ekonkar_text_ripple;
    public TextView gurbani_text;
    public TextView ekonkar_text, header;
    RippleView ripple_back;


    /**
     * Filled by getNanakShahicalenderDate from the device calendar; month is 1-based once that
     * method has added one.
     */
    int year, month, day;
    boolean leapYear;
    int CurrentDay;
    String currentDay, currentDesiDay;
    String desiMonthName;

    PreferenceManager prfs;
    Calendar calendar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the purchase helper after the base class has seen it.
        inAppPurchase.onActivityResul(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("MainActivity", "onStart");
        // A new intent is built on each start and kept in a static field because onDestroy later
        // passes it to stopService; BIND_AUTO_CREATE creates the service if it is not running.
        playIntent = new Intent(MainActivity.this, MusicService.class);
        bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
        // Set right after the bind request, before onServiceConnected has run, so onDestroy
        // unbinds even if the connection never arrived.
        musicBound = true;
    }

    /**
     * Hides the banner without destroying it (onDestroy still does that) and calls the drawer
     * fragment's onResume directly, outside its lifecycle.
     */
    public void DestroyAdView() {
        mAdView.setVisibility(View.GONE);
        drawerFragment.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("MainActivity", "onCreate");
        setContentView(R.layout.activity_main);
        // Checking the Internet is connected or not
        isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected) {
            Toast.makeText(MainActivity.this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
        prfs = new PreferenceManager(getApplicationContext());
        // Log Events of Firebase

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Firebase counts a session only after 5000 ms of engagement.
        mFirebaseAnalytics.setMinimumSessionDuration(5000);
        // initialise InAppPurchase class
        inAppPurchase = new InAppPurchase(MainActivity.this);
        inAppPurchase.onCreate();
        linear_full_layout = (LinearLayout) findViewById(R.id.linear_full_layout);
        linear_full_layout.setVisibility(View.VISIBLE);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.menu_btn);
        ekonkar_text_ripple = (RippleView) findViewById(R.id.btn_ekonkar_text);
        gurbani_textripple = (RippleView) findViewById(R.id.btn_gurbani_text);
        gurbani_text = (TextView) findViewById(R.id.gurbani_text);
        ekonkar_text = (TextView) findViewById(R.id.ekonkar_text);
        ripple_back = (RippleView) findViewById(R.id.ripple_back);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Pro users get no ad request and their banner is hidden; the resume, pause and destroy
        // calls below still reach the view, since they check it only for null.
        if (!prfs.getIsPro()) {
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");


        // The drawer fragment is declared in the layout, so it exists right after setContentView;
        // setUp ties it to the DrawerLayout and toolbar, and picks come back through
        // onDrawerItemSelected.
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);


        // Logs the OneSignal ids once they are available
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                String message = "OneSignal UserID:\n" + userId + "\n\n";

                // A null registration id is logged as a failed push subscription instead of
                // printing null.
                if (registrationId != null)
                    message += "Google Registration Id:\n" + registrationId;
                else
                    message += "Google Registration Id:\nCould not subscribe for push";

                Log.e("OneSignal ", "Id :" + message);
            }
        });
        header = (TextView) findViewById(R.id.header);
        // Must run after header has been found, since the method ends by writing into it.
        getNanakShahicalenderDate();
        // Case 10 is the home case: HomeFragment goes into container_body with no back stack
        // entry.
        displayView(10);

        // Clears the static reference and then sets it, so it names this instance once onCreate
        // ends, whatever an older instance left there.
        mainActivity = null;
        if (mainActivity == null) {
            mainActivity = this;
        }

    }

    /**
     * Points at the newest instance from the end of onCreate until that instance's onDestroy. It is
     * volatile so reads on other threads see the latest write.
     */
    private static volatile MainActivity mainActivity;

    /**
     * Double-checked locking: the volatile read outside the lock skips locking once the field is
     * set, and the second check inside the lock stops two threads from both creating an instance.
     */
    public static MainActivity getMainActivity() {
        if (mainActivity == null) {
            synchronized (MainActivity.class) {
                if (mainActivity == null) {
                    mainActivity = new MainActivity();
                }
            }
        }
        return mainActivity;
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // Drawer positions and the cases in displayView share one numbering.
        displayView(position);
    }

    /**
     * Cases 0 to 6 hide the home layout and stack a screen, 7 and 8 hand off to other apps, 9
     * starts the remove-ads purchase, 10 restores the home fragment, and any other value does
     * nothing.
     */
    private void displayView(int position) {
        switch (position) {
            case 0:
                linear_full_layout.setVisibility(View.GONE);

                setmFragmentTransaction(AjjdahuknamaActivity.newInstance());
                break;
            case 1:
                linear_full_layout.setVisibility(View.GONE);
                setmFragmentTransaction(GurbaniActivity.newInstance());
                break;
            case 2:
                linear_full_layout.setVisibility(View.GONE);
                setmFragmentTransaction(LiveGurbaniActivity.newInstance());
                break;
            case 3:
                linear_full_layout.setVisibility(View.GONE);
                setmFragmentTransaction(LivePhotosActivity.newInstance());
                break;
            case 4:
                linear_full_layout.setVisibility(View.GONE);
                setmFragmentTransaction(JaapGurbani.newInstance());

                break;
            case 5:
                linear_full_layout.setVisibility(View.GONE);
                setmFragmentTransaction(StoriesListActivity.newInstance());

                break;
            case 6:
                linear_full_layout.setVisibility(View.GONE);
                setmFragmentTransaction(SetThemeActivity.newInstance());
                break;
            case 7:
                // Shares the store listing address for this package as plain text; getPackageName
                // puts in the installed app id.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(intent);
                break;
            case 8:
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@example.com"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ek Onkar app feedback");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Sent from my android");
                // Wrapped in a chooser, so the user picks the mail app each time.
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                break;
            case 9:
                inAppPurchase.purchaseRemoveAds();
                break;
            case 10:
                // Uses container_body rather than replace_fragment_layout and skips
                // addToBackStack, so this does not count in onBackPressed's stack check.
                mFragmentManager = getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.container_body, new HomeFragment()).commit();
                break;
            default:
                break;
        }

    }


    /**
     * All screens stacked in this class go through here under the same back stack name; replace
     * swaps out the screen showing, and the stack keeps it for onBackPressed to pop.
     */
    private void setmFragmentTransaction(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.replace_fragment_layout, fragment);
        ft.addToBackStack("Main").commit();
    }

    /**
     * Callbacks for the bind made in onStart; the service arrives asynchronously, so work that
     * needs musicService waits for onServiceConnected.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects MusicService to hand back its own MusicBinder when bound.
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            //get service
            musicService = binder.getService();

            Log.e("Tes", "service connect");

            musicBound = true;
            if (musicBound) {
                musicService.initMusicPlayer();
            }
            // The launch intent's name is read here rather than in onCreate, so the offline player
            // screen is pushed only once musicService has been set.
            String gurbaniName = getIntent().getStringExtra("name");
            if (gurbaniName != null) {
                // Removed so that a later connection or recreateActivity does not open it again.
                getIntent().removeExtra("name");
                Bundle bundle = new Bundle();
                bundle.putString("name", gurbaniName);
                linear_full_layout.setVisibility(View.GONE);
                Fragment offlineGurbaniFragment = PlayGurbaniOffline.newInstance();
                offlineGurbaniFragment.setArguments(bundle);
                setmFragmentTransaction(offlineGurbaniFragment);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the bound service is lost, not on unbindService;
            // musicService is not cleared, so it still names the lost service.
            musicBound = false;
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("MainActivity", "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("MainActivity", "onResume");
        // Registered again on each resume so that connectivity changes reach the current instance,
        // including one started by recreateActivity.
        App.getInstance().setConnectivityListener(this);
        // isConnected holds the value read in onCreate.
        if (isConnected == true && mAdView != null) {
            mAdView.resume();
        }

        // The home ripples act in their completion callbacks; this one stacks the same Gurbani
        // screen as drawer position 1.
        gurbani_textripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                linear_full_layout.setVisibility(View.GONE);
                setmFragmentTransaction(GurbaniActivity.newInstance());
            }
        });

        ekonkar_text_ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Builds the same argument bundle as the launch-intent path in onServiceConnected,
                // but with a fixed name, so both open the offline player the same way.
                Bundle bundle = new Bundle();
                bundle.putString("name", "Ek Onkar");
                linear_full_layout.setVisibility(View.GONE);
                Fragment offlineGurbaniFragment = PlayGurbaniOffline.newInstance();
                offlineGurbaniFragment.setArguments(bundle);
                setmFragmentTransaction(offlineGurbaniFragment);
            }
        });


        ripple_back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Log.e("Back", "*************");
                // Routed through onBackPressed so its stack and theme handling apply to this
                // button too.
                onBackPressed();
            }
        });

    }


    @Override
    public void onPause() {
        // Pauses the ad before the base class runs, the reverse of the order in onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        Log.e("MainActivity", "onDestroy");
        // The ad and the purchase helper are released first, then the binding is undone before the
        // service itself is stopped.
        if (mAdView != null) {
            mAdView.destroy();
        }

        inAppPurchase.onDestroy();
        Log.e("unbindService", "service disconnect");
        if (musicBound) {
            unbindService(musicConnection);
            musicBound = false;
        }

        if (musicService != null) {
            musicService.stopPlayer();
            // playIntent names MusicService, so this also stops the started service, not only the
            // binding.
            musicService.stopService(playIntent);
        }
        // Clears the static reference only while it points here: a recreated instance may have
        // set it to itself before this one is destroyed.
        if (mainActivity == this) {
            mainActivity = null;
        }
        super.onDestroy();
    }


    /**
     * Maps today's Gregorian date to a day number, a month name string and a year, then writes
     * them into header. Each Gregorian month splits at a fixed day: from that day on, the count
     * restarts at 1 in the month that begins there, and before it the day continues the month
     * begun in the previous Gregorian month by adding a fixed offset. Example: 20 May is on or
     * after the 15th, so the day is 20 - 15 + 1 = 6; 10 May gives 10 + 17 = 27.
     */
    void getNanakShahicalenderDate() {
        calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR);

        month = calendar.get(Calendar.MONTH); //It starts from 0
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = month + 1;

        // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400; 2000 is a leap
        // year and 1900 is not. The flag changes only the day counts at the end of February and
        // the start of March.
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            Log.e("Leap Year", "c");
            leapYear = true;
        } else {
            Log.e("Not a Leap Year", "");
            leapYear = false;
        }
        String nanakShahiYear = "";
        // The year number changes on 14 March: up to 13 March it is year - 1469, and from 14 March
        // on it is year + 1 - 1469. For 2024 that gives 555 on 13 March and 556 on 14 March.
        if (month <= 2) {
            nanakShahiYear = String.valueOf(year - 1469);
            Log.e("nanaksahiYear", "" + nanakShahiYear);
        } else if (month == 3) {
            if (day >= 14 && day <= 31) {
                nanakShahiYear = String.valueOf(year + 1 - 1469);
                Log.e("nanaksahiYear", "" + nanakShahiYear);
            } else {
                nanakShahiYear = String.valueOf(year - 1469);
                Log.e("nanaksahiYear", "" + nanakShahiYear);
            }
        } else if (month >= 4) {
            nanakShahiYear = String.valueOf(year + 1 - 1469);
            Log.e("nanaksahiYear", "" + nanakShahiYear);
        }

        // From 13 January the count restarts at 1 (13 January gives 1, 31 January gives 19); 1 to
        // 12 January continue the month begun in December with day + 18, so 1 January gives 19,
        // right after 31 December's 18.
        if (month == 1) {
            if (day >= 13 && day <= 31) {
                desiMonthName = "\u0a2e\u0a3e\u0a18";
                CurrentDay = day - 13;
                CurrentDay = CurrentDay + 1;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "" + nanakShahiYear);
            } else {
                desiMonthName = "\u0a2a\u0a4b\u0a39";
                CurrentDay = 18;
                CurrentDay = CurrentDay + day;
                currentDay = String.valueOf(CurrentDay);
            }
        } else if (month == 2) {
            // February is split at the 12th in both cases; 11 Feb gives 30, since Magh starts on
            // 13 Jan. Only the end of February depends on the leap flag.
            if (leapYear == true) {
                if (day >= 12 && day <= 29) {
                    desiMonthName = "\u0a2b\u0a71\u0a17\u0a23";
                    CurrentDay = day - 12;
                    CurrentDay = CurrentDay + 1;
                    currentDay = String.valueOf(CurrentDay);
                } else {
                    desiMonthName = "\u0a2e\u0a3e\u0a18";
                    CurrentDay = day + 19;
                    currentDay = String.valueOf(CurrentDay);
                    Log.e("nanaksahiYear", "currentDay : " + currentDay);
                }
            }
            if (leapYear == false) {
                if (day >= 12 && day <= 28) {
                    desiMonthName = "\u0a2b\u0a71\u0a17\u0a23";
                    CurrentDay = day - 12;
                    CurrentDay = CurrentDay + 1;
                    currentDay = String.valueOf(CurrentDay);
                    Log.e("nanaksahiYear", "currentDay : " + currentDay);
                } else {
                    desiMonthName = "\u0a2e\u0a3e\u0a18";
                    CurrentDay = day + 19;
                    currentDay = String.valueOf(CurrentDay);
                    Log.e("nanaksahiYear", "currentDay : " + currentDay);
                }
            }
        } else if (month == 3) {
            // From 14 March the count restarts at 1; before it, the month begun in February
            // continues. Leap years add 18 (29 February was 18, so 1 March gives 19); other years
            // add 17 (28 February was 17, so 1 March gives 18).
            if (day >= 14 && day <= 31) {
                CurrentDay = day - 14;
                CurrentDay = CurrentDay + 1;
                desiMonthName = "\u0a1a\u0a47\u0a24";
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            } else {
                desiMonthName = "\u0a2b\u0a71\u0a17\u0a23";
                if (leapYear == true) {
                    CurrentDay = day + 18;
                    currentDay = String.valueOf(CurrentDay);
                    Log.e("nanaksahiYear", "currentDay : " + currentDay);
                } else {
                    CurrentDay = day + 17;
                    currentDay = String.valueOf(CurrentDay);
                    Log.e("nanaksahiYear", "currentDay : " + currentDay);
                }
            }
        } else if (month == 4) {
            // From 14 April the count restarts at 1; 1 April continues the March month at 19,
            // after 31 March gave 31 - 14 + 1 = 18.
            if (day >= 14 && day <= 30) {
                desiMonthName = "\u0a35\u0a48\u0a38\u0a3e\u0a16";
                CurrentDay = day - 14;
                CurrentDay = CurrentDay + 1;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            } else {
                desiMonthName = "\u0a1a\u0a47\u0a24";
                CurrentDay = day + 18;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            }
        } else if (month == 5) {
            if (day >= 15 && day <= 31) {
                desiMonthName = "\u0a1c\u0a47\u0a20";
                CurrentDay = day - 15;
                CurrentDay = CurrentDay + 1;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            } else {
                desiMonthName = "\u0a35\u0a48\u0a38\u0a3e\u0a16";
                CurrentDay = day + 17;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            }
        } else if (month == 6) {
            // 30 June gives 30 - 15 + 1 = 16, so the first days of July add 16 instead of 17: 1
            // July gives 17.
            if (day >= 15 && day <= 30) {
                desiMonthName = "\u0a39\u0a3e\u0a5c";
                CurrentDay = day - 15;
                CurrentDay = CurrentDay + 1;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            } else {
                desiMonthName = "\u0a1c\u0a47\u0a20";
                CurrentDay = day + 17;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            }
        } else if (month == 7) {
            if (day >= 16 && day <= 31) {
                desiMonthName = "\u0a38\u0a3e\u0a35\u0a23";
                CurrentDay = day - 16;
                CurrentDay = CurrentDay + 1;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            } else {
                desiMonthName = "\u0a39\u0a3e\u0a5c";
                CurrentDay = day + 16;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            }
        } else if (month == 8) {
            if (day >= 16 && day <= 31) {
                desiMonthName = "\u0a2d\u0a3e\u0a26\u0a4b\u0a02";
                CurrentDay = day - 16;
                CurrentDay = CurrentDay + 1;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            } else {
                desiMonthName = "\u0a38\u0a3e\u0a35\u0a23";
                CurrentDay = day + 16;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            }
        } else if (month == 9) {
            // From 15 September the count restarts at 1; 1 September continues at 17, after 31
            // August gave 31 - 16 + 1 = 16.
            if (day >= 15 && day <= 30) {
                desiMonthName = "\u0a05\u0a71\u0a38\u0a42";
                CurrentDay = day - 15;
                CurrentDay = CurrentDay + 1;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            } else {
                desiMonthName = "\u0a2d\u0a3e\u0a26\u0a4b\u0a02";
                CurrentDay = day + 16;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            }
        } else if (month == 10) {
            if (day >= 15 && day <= 31) {
                desiMonthName = "\u0a15\u0a71\u0a24\u0a15";
                CurrentDay = day - 15;
                CurrentDay = CurrentDay + 1;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            } else {
                desiMonthName = "\u0a05\u0a71\u0a38\u0a42";
                CurrentDay = day + 16;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            }
        } else if (month == 11) {
            if (day >= 14 && day <= 30) {
                desiMonthName = "\u0a2e\u0a71\u0a18\u0a30";
                CurrentDay = day - 14;
                CurrentDay = CurrentDay + 1;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            } else {
                desiMonthName = "\u0a15\u0a71\u0a24\u0a15";
                CurrentDay = day + 17;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            }
        } else if (month == 12) {
            // The name is set before the day test, and the else branch replaces it for 1 to 13
            // December.
            desiMonthName = "\u0a2a\u0a4b\u0a39";
            if (day >= 14 && day <= 31) {
                CurrentDay = day - 14;
                CurrentDay = CurrentDay + 1;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            } else {
                desiMonthName = "\u0a2e\u0a71\u0a18\u0a30";
                CurrentDay = day + 17;
                currentDay = String.valueOf(CurrentDay);
                Log.e("nanaksahiYear", "currentDay : " + currentDay);
            }

        }
        // A Typeface is created from the asset on every call; the header text is the day, month
        // name, a fixed label and the year, in that order.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Bulara_Demi-Bold.ttf");
        header.setTypeface(tf);

        header.setText(currentDay + " " + desiMonthName + " " + "\u0a28\u0a3e\u0a28\u0a15\u0a36\u0a3e\u0a39\u0a40 \u0a38\u0a70\u0a2e\u0a24" + " " + nanakShahiYear);
        Log.e("NanakShahiDate", " " + "\u0a28\u0a3e\u0a28\u0a15\u0a36\u0a3e\u0a39\u0a40 \u0a38\u0a70\u0a2e\u0a24" + " " + currentDay + " " + desiMonthName + " " + nanakShahiYear);
    }

    @Override
    public void receivedBroadcast() {

        // The helper handles purchase broadcasts; this activity only relays the callback.
        inAppPurchase.receivedBroadcast();

    }


    @Override
    public void onBackPressed() {

        Log.e("back stack count", String.valueOf(getSupportFragmentManager().getBackStackEntryCount()));
        // Read before popping, so this is the screen being left.
        Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.replace_fragment_layout);
        // More than one entry means a stacked screen remains after the pop; leaving the theme
        // screen restarts the activity through recreateActivity. With one entry, the home layout
        // is shown and the base class pops that entry; with none, the base class closes the
        // activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
            if (myFragment instanceof SetThemeActivity) {
                recreateActivity();
            }
        } else {
            Log.e("update_theme_code", String.valueOf(Utility.getTheme(getApplicationContext())));
            linear_full_layout.setVisibility(View.VISIBLE);
            Log.e("MainActivity", "onBackPressed");
            super.onBackPressed();
        }

    }

    public void recreateActivity() {
        // overridePendingTransition(0, 0) after finish and again after startActivity turns off the
        // exit and enter animations, so the restart looks instant; the same intent is reused,
        // extras and all.
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only shows a toast; neither isConnected nor the ad is changed here.
        if (isConnected) {
            Toast.makeText(MainActivity.this, "Connected to Internet", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(MainActivity.this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();

        }
    }

    public void stopSong(Context mContext) {
        // Goes through the static service reference set in onServiceConnected.
        musicService.stopPlayer();

    }
}
