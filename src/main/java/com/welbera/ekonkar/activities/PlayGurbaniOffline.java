/*
 * Plays a track through the music service shared on MainActivity and keeps this screen's controls
 * in step with it. initViews reads "name" and compares it with the song name saved in
 * PreferenceManager. It then calls playMusic, which restarts the song through playSong and
 * startPerticulerSOng or leaves the current one playing. After a 500 ms delay the screen reads the
 * duration and position and starts seekUpdation, which reposts itself every second on seekHandler
 * to refresh the seek bar and times. A phone-state listener pauses the service during calls and
 * resumes it afterwards. The alarm icon opens SetAlarmactivity for the same name.
 */
package com.welbera.ekonkar.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.interfaces.MusicController;
import com.welbera.ekonkar.interfaces.OnOpenFragmentListener;
import com.welbera.ekonkar.utils.PreferenceManager;
import com.welbera.ekonkar.utils.RippleView;
import com.welbera.ekonkar.utils.Utilities;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PlayGurbaniOffline extends BaseActivity implements SeekBar.OnSeekBarChangeListener, MusicController, OnOpenFragmentListener {
    String name;
    /**
     * Runs the one-second refresh loop through run; stopPLay and onDestroy remove run from it.
     */
    private Handler seekHandler = new Handler();
    private TextView endTimedur, startTimedur;
    private ImageView btnPlay, btnStop;
    String str_header_name = "";
    private InterstitialAd mInterstitialAd;
    private Toolbar mToolbar;
    Utilities utils;
    long totalDuration;
    long currentDuration;
    private RippleView ripple_btnPlay, ripple_btnStop;
    private SeekBar songProgressBar;
    private FirebaseAnalytics firebaseAnalytics;
    PreferenceManager prfrs;
    TelephonyManager mTelephonyMgr;
    private int setCurrentDuration;

    /**
     * isstop is set by the stop button, and it makes the next play press restart the song instead
     * of resuming it.
     */
    boolean isPlay = false;
    boolean isstop = false;
    /**
     * True when the requested name differs, ignoring case, from the last saved song name. It
     * decides whether playMusic always restarts.
     */
    boolean isPLaynew = true;
    private long resumeLength;
    /**
     * Set when position equals duration right after a song is set. Once set, seekUpdation shows
     * progress 0 instead of the service position.
     */
    boolean isStart = false;
    /**
     * Each run calls seekUpdation, which posts run again after 1000 ms, forming a loop that lasts
     * until the callbacks are removed.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    public static PlayGurbaniOffline newInstance() {
        return new PlayGurbaniOffline();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_play_gurbani_offline, container, false);
        Log.e("PlayGurbaniOffline", "onCreateView");
        initViews(view);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("PlayGurbaniOffline", "onViewCreated");

    }

    private void initViews(View view) {


        // Requires a "name" argument; a null bundle throws here.
        name = getArguments().getString("name");
        str_header_name = name;
        Log.e("Intent Test", "value = " + name);
        utils = new Utilities();
        prfrs = new PreferenceManager(getActivity());


        songProgressBar = (SeekBar) view.findViewById(R.id.songProgressBar);

        startTimedur = (TextView) view.findViewById(R.id.startTime);

        endTimedur = (TextView) view.findViewById(R.id.endTime);

        btnPlay = (ImageView) view.findViewById(R.id.play);

        ripple_btnPlay = (RippleView) view.findViewById(R.id.ripple_play);
        ripple_btnStop = (RippleView) view.findViewById(R.id.ripple_stop);

        btnStop = (ImageView) view.findViewById(R.id.stop);
        getViews(view);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundleItem = new Bundle();
        bundleItem.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
        bundleItem.putString(FirebaseAnalytics.Param.ITEM_NAME, "Play gurbani offline");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleItem);

        firebaseAnalytics.setAnalyticsCollectionEnabled(true);


        mTelephonyMgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Registering for call-state events also delivers the current state, handled by the IDLE
        // branch of mPhoneStateListener.
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        songProgressBar.setOnSeekBarChangeListener(this);
        ripple_btnPlay.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // When not stopped, the button toggles: if the service is playing it pauses,
                // otherwise it resumes with go(), and the icon follows.
                if (!isstop) {
                    if (MainActivity.musicService.isPng()) {
                        if (MainActivity.musicService != null) {
                            MainActivity.musicService.pausePlayer();
                            btnPlay.setImageResource(R.drawable.play);
                        }
                    } else {
                        if (MainActivity.musicService != null) {
                            MainActivity.musicService.go();
                            btnPlay.setImageResource(R.drawable.pause);
                        }
                    }
                } else {
                    // After a stop, the song is set again from the start. go() is posted 200 ms
                    // later, after playSong has started the service and set the song.
                    playSong();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (MainActivity.musicService != null) {
                                MainActivity.musicService.go();
                                btnPlay.setImageResource(R.drawable.pause);
                            }
                        }
                    }, 200);
                }
                // The flag is cleared in both branches, so only the first play press after a stop
                // restarts the song.
                isstop = false;
            }
        });

        ripple_btnStop.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // stopPLay only acts while the service is playing; when paused it resets nothing,
                // but isstop is still set, so the next play restarts.
                stopPLay();
                isstop = true;
                btnPlay.setImageResource(R.drawable.play);
            }
        });
        // If the saved name is "Japji Sahib" and this screen opens for "japji sahib", isPLaynew is
        // false. In that case playMusic only restarts when nothing is playing. The new name is
        // saved after playMusic runs.
        if (str_header_name != null) {
            if (str_header_name.equalsIgnoreCase(prfrs.getSongName())) {
                isPLaynew = false;
            } else {
                isPLaynew = true;
            }
            playMusic();
            prfrs.setSongName(str_header_name);
        }
    }

    private void playMusic() {
        // Does nothing if the service is not available yet.
        if (MainActivity.musicService != null) {
            if (isPLaynew) {
                playSong();
            } else if (!MainActivity.musicService.isPng()) {
                playSong();
            }
        }
    }

    public void playSong() {
        Log.e("check----", "playSong");
        // Passes this screen, which implements MusicController, to the service. The action is set
        // on the shared playIntent before startService uses it.
        MainActivity.musicService.setConnection(PlayGurbaniOffline.this);
        MainActivity.playIntent.setAction("com.marothiatechs.customnotification.action.startforeground");
        getActivity().startService(MainActivity.playIntent);


        startPerticulerSOng();
    }

    private void startPerticulerSOng() {
        // Stops the current playback before setting the new song.
        MainActivity.musicService.stopPlayer();
        MainActivity.musicService.setSong(str_header_name);

        Handler handler = new Handler();

        // After 500 ms the values are read back. If position equals duration, for example both 0,
        // isStart is set and the bar is reset to 0.
        handler.postDelayed(new Runnable() {
            public void run() {
                totalDuration = MainActivity.musicService.getDur();
                currentDuration = MainActivity.musicService.getPosn();
                // The bar's max uses the same units as getPosn, so the position can be passed
                // straight to setProgress.
                songProgressBar.setMax(MainActivity.musicService.getDur());
                if (currentDuration == totalDuration) {
                    isStart = true;
                    songProgressBar.setProgress(0);
                }
                Log.e("check----", "playMusic");
                Log.e("check----", "upadate");

                startTimedur.setText(utils.milliSecondsToTimer(currentDuration));
                endTimedur.setText(utils.milliSecondsToTimer(totalDuration));

                btnPlay.setImageResource(R.drawable.pause);
                // Starts the one-second refresh loop.
                seekUpdation();
                Log.e("check----", " new upadate");
            }
        }, 500);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("play", "yes");
    }


    @Override
    public void onResume() {
        super.onResume();

        Handler handler = new Handler();
        // Refreshes the bar, times and icon 500 ms after resume, then calls seekUpdation, which
        // posts another run.
        handler.postDelayed(new Runnable() {
            public void run() {
                songProgressBar.setMax(MainActivity.musicService.getDur());
                long totalDuration = MainActivity.musicService.getDur();
                long currentDuration = MainActivity.musicService.getPosn();
                startTimedur.setText(utils.milliSecondsToTimer(currentDuration));
                endTimedur.setText(utils.milliSecondsToTimer(totalDuration));
                if (MainActivity.musicService.isPng()) {
                    btnPlay.setImageResource(R.drawable.pause);
                } else {
                    btnPlay.setImageResource(R.drawable.play);
                }
                seekUpdation();
            }
        }, 500);
    }

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void stopPLay() {
        if (MainActivity.musicService != null) {
            // Rewinds to 0 and removes the pending run, so the refresh loop stops until something
            // calls seekUpdation again.
            if (MainActivity.musicService.isPng()) {
                MainActivity.musicService.pausePlayer();
                songProgressBar.setProgress(0);
                MainActivity.musicService.seek(0);
                btnPlay.setImageResource(R.drawable.play);
                startTimedur.setText(utils.milliSecondsToTimer(0));
                endTimedur.setText(utils.milliSecondsToTimer(MainActivity.musicService.getDur()));
                seekHandler.removeCallbacks(run);
            }
        }
    }

    private void getViews(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView headerView = (TextView) view.findViewById(R.id.header);
        headerView.setText(str_header_name);
        ImageView backView = (ImageView) view.findViewById(R.id.back);
        ImageView alarmView = (ImageView) view.findViewById(R.id.alarm);
        backView.setVisibility(View.VISIBLE);
        // The alarm icon is shown for every name except "Ek Onkar", ignoring case; a null name
        // leaves it in its layout default state.
        if (str_header_name != null && !str_header_name.equalsIgnoreCase("Ek Onkar")) {
            alarmView.setVisibility(View.VISIBLE);
        }

        RippleView backclick = (RippleView) view.findViewById(R.id.ripple_back);
        backclick.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        alarmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the current name to the alarm screen and adds the transaction to the back
                // stack, so the back action returns here.
                Bundle mArgs = new Bundle();
                mArgs.putString("name", str_header_name);
                Fragment secondFragment = new SetAlarmactivity();
                secondFragment.setArguments(mArgs);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.replace_fragment_layout, secondFragment);
                transaction.addToBackStack("setAlarmactivity");
                transaction.commit();


            }
        });
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags reach the service. seekUpdation's own setProgress calls report fromUser
        // as false, so they do not trigger a seek.
        if (fromUser) {
            MainActivity.musicService.seek(progress);
            songProgressBar.setProgress(progress);
        }

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.e("PLayGurbani ", "onStartTrackingTouch from user : " + seekBar.getProgress());
        // The service also seeks to the bar's value when a touch starts and when it ends.
        MainActivity.musicService.seek(seekBar.getProgress());
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("PLayGurbani ", "onStopTrackingTouch from user : " + seekBar.getProgress());
        MainActivity.musicService.seek(seekBar.getProgress());
    }


    public void seekUpdation() {
        // On every tick, a live-stream player held statically on PlayLivegurbani is stopped if one
        // exists.
        if (PlayLivegurbani.simpleExoPlayer != null) {
            PlayLivegurbani.simpleExoPlayer.stop();
        }
        if (MainActivity.musicService.isPng()) {
            btnPlay.setImageResource(R.drawable.pause);
        } else {
            btnPlay.setImageResource(R.drawable.play);
        }
        if (isStart) {
            songProgressBar.setProgress(0);
            Log.e("SeekbarPosition", String.valueOf(0));
        } else {
            songProgressBar.setProgress(MainActivity.musicService.getPosn());
            Log.e("SeekbarPosition", String.valueOf(MainActivity.musicService.getPosn()));
        }
        // Reposts run, which keeps the loop going; each call adds one pending run.
        seekHandler.postDelayed(run, 1000);
        startTimedur.setText(utils.milliSecondsToTimer(MainActivity.musicService.getPosn()));
        endTimedur.setText(utils.milliSecondsToTimer(MainActivity.musicService.getDur()));

    }


    @Override
    public void onDestroy() {
        // Unregisters call-state events with LISTEN_NONE and removes pending runs from both the
        // seek bar and the handler.
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        songProgressBar.removeCallbacks(run);
        seekHandler.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        // Whether the service played when the current call began; null outside a call.
        Boolean playedBeforeCall;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // The playing state is captured only on the first non-idle state of a call. For
            // example, if music is playing and the phone rings, playedBeforeCall becomes true and
            // the service pauses. Answering keeps true and pauses again. Returning to idle calls
            // go() and resets the value to null.
            if (state != TelephonyManager.CALL_STATE_IDLE && playedBeforeCall == null) {
                playedBeforeCall = MainActivity.musicService.isPng();
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    // Call ended: resume what the call paused. Outside a call, as on registration,
                    // it plays the screen's song.
                    if (playedBeforeCall == null) {
                        MainActivity.musicService.playSong();
                    } else if (playedBeforeCall) {
                        MainActivity.musicService.go();
                    }
                    playedBeforeCall = null;
                    break;
                }
                // Both an answered call and a ringing one pause the service. Only a return to idle
                // resumes it.
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    MainActivity.musicService.pausePlayer();
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING: {
                    MainActivity.musicService.pausePlayer();
                    break;
                }


            }
            // Passes the event on to the base listener after handling it.
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Called through MusicController; it only swaps the play button's image.
     */
    @Override
    public void clickOnpause() {
        btnPlay.setImageResource(R.drawable.pause);
    }

    @Override
    public void clickOnPlay() {
        btnPlay.setImageResource(R.drawable.play);
    }


    @Override
    public void onOpenfragment(String header, String value) {

        // Reacts only to the "Gurbani" header. It opens a new instance of this screen with value
        // as its name, so that instance's initViews compares value against the saved song name.
        if ("Gurbani".equals(header)) {
            Bundle args = new Bundle();
            args.putString("name", value);
            Fragment secondFragment = new PlayGurbaniOffline();
            secondFragment.setArguments(args);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction =
                    fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.replace_fragment_layout, secondFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
