/*
 * Builds a screen that downloads a PDF from a fixed address into a remote pager and, once the
 * download succeeds, replaces the contents of the root layout with that pager. A toolbar play
 * button toggles audio from a fixed MP3 address through an ExoPlayer instance; starting playback
 * also calls stopSong on the main activity. The player and a call-state listener are created while
 * the view is built, the player is released in onStop and rebuilt in onResume, which also resets
 * the button to its play state. Connectivity decides at creation whether a WebView is prepared or
 * an offline notice shown, and later connection changes and download failures only toggle that
 * notice.
 */
package com.welbera.ekonkar.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.model.App;
import com.welbera.ekonkar.utils.ConnectionDetector;
import com.welbera.ekonkar.utils.PlayGifView;
import com.welbera.ekonkar.utils.RippleView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.util.ArrayList;

/**
 * Receives PDF download results, ExoPlayer events, connectivity changes and MediaPlayer prepare
 * and error callbacks; the ExoPlayer callbacks here are all empty.
 */
public class AjjdahuknamaActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, ExoPlayer.EventListener, DownloadFile.Listener, ConnectivityReceiver.ConnectivityReceiverListener {

    Toolbar mToolbar;
    ImageView play, stop;
    RelativeLayout toolbar_container;
    /**
     * True from a play click until the next click or onResume; it picks which branch the play
     * button takes.
     */
    boolean isplay = false;
    /**
     * Null between onStop and the next onResume; enableExoPlayer replaces it with a fresh
     * instance.
     */
    private SimpleExoPlayer simpleExoPlayer;
    /**
     * enableExoPlayer reads this URL once to build audioSource, so changing it later does not
     * change what plays.
     */
    private String url = "http://old.sgpc.net/hukumnama/jpeg%20hukamnama/hukamnama.mp3";
    WebView webView;
    TextView internetAvialable, pleasewait_txt;
    private FirebaseAnalytics firebaseAnalytics;
    LinearLayout rootview, linear_full_layout;
    RemotePDFViewPager remotePDFViewPager;
    PDFPagerAdapter adapter;
    private TelephonyManager mTelephonyMgr;
    /**
     * Built together with each player from url and prepared again on every play click.
     */
    MediaSource audioSource;
    private ViewPager viewPager;
    boolean isConnected;
    PlayGifView play_progress;
    ConnectionDetector connectionDetector;
    private ArrayList<Bitmap> itemData;

    /**
     * Create a new instance of the fragment
     */
    public static AjjdahuknamaActivity newInstance() {
        // Returns a plain new instance with no arguments or saved state.
        return new AjjdahuknamaActivity();
    }

    /**
     * Constructor
     */
    public AjjdahuknamaActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, since the caller attaches the returned view.
        View view = inflater.inflate(R.layout.activity_ajjdahuknama, container, false);
        initViews(view);
        return view;
    }

    /**
     * setUpToolbar must run before the click listener below, because it assigns play and creates
     * simpleExoPlayer and audioSource.
     */
    private void initViews(View view) {
        linear_full_layout = (LinearLayout) view.findViewById(R.id.linear_full_layout);
        itemData = new ArrayList<>();
        rootview = (LinearLayout) view.findViewById(R.id.rootview);
        setUpToolbar(view);

        // Creating the pager starts the download of the fixed PDF address with this object as
        // listener; the pager is not shown until onSuccess adds it to rootview.
        remotePDFViewPager =
                new RemotePDFViewPager(getActivity(), "http://old.sgpc.net/hukumnama/jpeg%20hukamnama/hukamnama.pdf", this);

        // A view built in code has no id of its own, so the pager is given one here.
        remotePDFViewPager.setId(R.id.pdfViewPager);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        // One select-content event, item id 1, is logged each time the view is built.
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Reading today's hukmnama");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);


        webView = (WebView) view.findViewById(R.id.webview);
        internetAvialable = (TextView) view.findViewById(R.id.internetAvialable);
        play_progress = (PlayGifView) view.findViewById(R.id.play_progress);
        play_progress.setImageResource(R.drawable.khanda_loader);
        // Connectivity is sampled here for building the view; onResume checks it afresh. Later
        // changes arrive only as the parameter of onNetworkConnectionChanged.
        isConnected = ConnectivityReceiver.isConnected();


        if (isConnected) {
            internetAvialable.setVisibility(View.GONE);
            play_progress = (PlayGifView) view.findViewById(R.id.play_progress);
            play_progress.setImageResource(R.drawable.khanda_loader);
            play_progress.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);

            // The client shows the loader while a page loads and hides it once the page finishes
            // or fails, asking the host activity to rebuild its options menu each time.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    play_progress.setVisibility(View.VISIBLE);
                    getActivity().invalidateOptionsMenu();

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after loading here keeps every followed link inside this
                    // WebView.
                    webView.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    play_progress.setVisibility(View.GONE);
                    getActivity().invalidateOptionsMenu();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    play_progress.setVisibility(View.GONE);
                    getActivity().invalidateOptionsMenu();
                }
            });
            // True also removes the disk cache; with history cleared there is no earlier page to
            // go back to.
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
        } else {
            internetAvialable.setVisibility(View.VISIBLE);
        }

        play.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Start path: the current audioSource is prepared and played at once, after which
                // the main activity's stopSong is called and this object is added as player
                // listener.
                if (!isplay) {
                    play.setImageResource(R.drawable.stop);

                    simpleExoPlayer.prepare(audioSource);
                    simpleExoPlayer.setPlayWhenReady(true);
                    MainActivity.getMainActivity().stopSong(getActivity());
                    simpleExoPlayer.addListener(AjjdahuknamaActivity.this);
                    isplay = true;
                } else {
                    play.setImageResource(R.drawable.play);
                    // Stopping keeps the player, so the next click prepares the same source again.
                    simpleExoPlayer.stop();

                    isplay = false;
                }


            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    /**
     * Assigns play and pleasewait_txt, which EnableView and the click listener need, builds the
     * player and registers the call-state listener that onStop removes.
     */
    private void setUpToolbar(View view) {
        pleasewait_txt = (TextView) view.findViewById(R.id.please_wait);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar_container = (RelativeLayout) view.findViewById(R.id.toolbar_container);
        play = (ImageView) view.findViewById(R.id.play);
        TextView header = (TextView) view.findViewById(R.id.header);
        header.setText("Ajj da Hukmnama");
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);

        enableExoPlayer();
        mTelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        RippleView ripple_back = (RippleView) view.findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The host must be a MainActivity, or this cast throws ClassCastException.
                MainActivity m = (MainActivity) getActivity();
                m.onBackPressed();
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is released when the screen stops. onResume builds a new one through
        // enableExoPlayer, which also runs from onCreateView.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
            simpleExoPlayer = null;
        }
        // Removes the call-state listener registered in setUpToolbar.
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is only set once a PDF has been loaded
        if (adapter != null) {
            adapter.close();
        }
    }

    /**
     * Only forwards to super, so call state changes do not touch playback.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // After onStop the player is null, so a new player and source are built here; a player
        // left from onCreateView is kept.
        if (simpleExoPlayer == null) {
            enableExoPlayer();
        }
        EnableView();

        // Registers this screen with the App instance so onNetworkConnectionChanged receives later
        // changes.
        App.getInstance().setConnectivityListener(this);
        // A fresh check: the connection may have changed while the screen was paused.
        if (ConnectivityReceiver.isConnected()) {
            internetAvialable.setVisibility(View.GONE);
        } else {
            internetAvialable.setVisibility(View.VISIBLE);
        }
        // A rebuilt or stopped player is not playing, so the button and isplay go back to the play
        // state; the next click then prepares audioSource.
        play.setImageResource(R.drawable.play);
        isplay = false;
    }

    private void disableView() {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e("Your are in On prepared", "MediaPlayer start");
        EnableView();
    }

    /**
     * Hides the wait text and shows the play button; both views come from setUpToolbar, so it must
     * have run first.
     */
    private void EnableView() {
        pleasewait_txt.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Nothing reacts to the end of playback, so isplay stays true after the track ends and the
     * next click takes the stop branch.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    private void enableExoPlayer() {
        // The handler binds to the looper of the calling thread, here the main thread during
        // lifecycle calls.
        Handler mainHandler = new Handler();
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Audio is fetched over HTTP with this fixed user agent string.
        DataSource.Factory mediaDataSourceFactory = new DefaultHttpDataSourceFactory("ExoPlayer Demo");

        // enable audio source...
        simpleExoPlayer = ExoPlayerFactory
                .newSimpleInstance(getActivity(),
                        new DefaultTrackSelector(mainHandler), new DefaultLoadControl());
        // url is read once here; the two null arguments mean no load events from this source reach
        // any listener.
        audioSource = new ExtractorMediaSource(Uri.parse(url),
                mediaDataSourceFactory, extractorsFactory, null, null);

    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        play_progress.setVisibility(View.GONE);
        adapter = new PDFPagerAdapter(getContext(), FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);
        rootview.removeAllViews();// remove All Views

        rootview.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onFailure(Exception e) {
        // A failed download shows the same offline notice as a missing connection.
        Log.e("onFailure", "Exception:" + e);
        play_progress.setVisibility(View.GONE);
        internetAvialable.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            internetAvialable.setVisibility(View.GONE);
        } else {
            internetAvialable.setVisibility(View.VISIBLE);
        }
    }
}
