/*
 * Shows the text of one story, fetched from Firebase Storage at the path given in the "pos"
 * argument, under a header taken from the "name" argument. initViews resolves that path to a
 * download URL. On success, BackTask reads the URL over HTTP on a background thread, writes the
 * text into the internetAvialable view and hides the loader. Along the way the screen logs an
 * analytics select-content event. For non-pro users it also advances a stored visit counter, which
 * decides whether an interstitial ad is loaded three seconds later.
 */
package com.welbera.ekonkar.activities;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.utils.PlayGifView;
import com.welbera.ekonkar.utils.PreferenceManager;
import com.welbera.ekonkar.utils.RippleView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UidSearch extends BaseActivity {

    Toolbar mToolbar;
    TextView header;
    PlayGifView play_progress;
    String str;
    String headername, pos;
    TextView internetAvialable;
    boolean isConnected;
    private PreferenceManager prfrs;
    /**
     * Created inside the delayed runnable. showInterstitial runs only from that ad's onAdLoaded,
     * so the field is set by then.
     */
    InterstitialAd mInterstitialAd;
    // Runs the delayed interstitial; onDestroyView drops it if it has not run yet.
    Handler handler = new Handler();

    private FirebaseAnalytics firebaseAnalytics;

    public static UidSearch newInstance() {
        return new UidSearch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_uid_search, container, false);
        initViews(view);
        return view;

    }

    private void initViews(View view) {

        // The arguments must carry "name" and "pos", as StoriesListActivity.onStoryClick sets
        // them.
        headername = getArguments().getString("name");
        pos = getArguments().getString("pos");
        internetAvialable = (TextView) view.findViewById(R.id.internetAvialable);

        prfrs = new PreferenceManager(getContext());

        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        play_progress = (PlayGifView) view.findViewById(R.id.play_progress);
        play_progress.setImageResource(R.drawable.khanda_loader);

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        header = (TextView) view.findViewById(R.id.header);
        // Keeps the story name in its own letter case.
        header.setAllCaps(false);
        play_progress.setVisibility(View.VISIBLE);

        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        RippleView ripple_back = (RippleView) view.findViewById(R.id.ripple_back);

        // Non-pro users get an interstitial on every fifth visit after the first
        if(prfrs.getIsPro()==false){
            // The counter is stored as a string under the key "UidSearch". An empty value means no
            // earlier visit and counts as 0.
            int adsCounter=0;
            if(!prfrs.getCounterforAD("UidSearch").equalsIgnoreCase("")){
                adsCounter= Integer.parseInt(prfrs.getCounterforAD("UidSearch"));
            }
            // The saved value is the count before this visit plus one, so the check below sees the
            // previous count.
            prfrs.saveCounterForAD("UidSearch",String.valueOf(adsCounter+1));
            // Trace: the first visit reads 0, saves 1 and shows no ad, because 0/5 is 0. The sixth
            // visit reads 5, where 5%5==0 and 5/5=1, so an ad is scheduled. Later ads follow at
            // reads of 10, 15 and so on.
            if(adsCounter%5==0 && (adsCounter/5)>0) {
                // The ad is requested 3000 ms later. The runnable calls getActivity(), so it must
                // not run after the view is gone; onDestroyView removes it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInterstitialAd = new InterstitialAd(getActivity());
                        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mInterstitialAd.loadAd(adRequest);
                        // The listener is attached right after loadAd, and onAdLoaded shows the ad
                        // as soon as loading finishes.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                showInterstitial();
                            }
                        });
                    }
                }, 3000);
            }
        }

        ripple_back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });

        // The same typeface is used for the story text and the header.
        String fontPath = "fonts/Bulara_Demi-Bold.ttf";
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        internetAvialable.setTypeface(tf);
        header.setTypeface(tf);
        header.setText(headername);

        Bundle params = new Bundle();
        params.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Stories");
        // Every opening logs a SELECT_CONTENT event with item id 1 and the name "Stories",
        // whatever story is shown.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // pos is used as a path from the storage root. getDownloadUrl resolves it to an HTTP URL
        // for BackTask.
        StorageReference spaceRef = FirebaseStorage.getInstance().getReference().child(pos);
        spaceRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUrl) {
                // A new BackTask is created each time, because an AsyncTask can be executed only
                // once.
                new BackTask().execute(downloadUrl.toString());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }


    private class BackTask extends AsyncTask<String, Integer, Void> {


        /**
         * Accumulates the downloaded text on the background thread; onPostExecute reads it after
         * doInBackground ends.
         */
        String text = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {
            // Any exception is only printed. text keeps whatever lines were read before it,
            // possibly none, and onPostExecute still shows that.
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                InputStream iStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(iStream));
                String inputLine;
                // Trace: a body with the lines "a" and "b" becomes "a\nb\n", with a trailing break
                // even if the file has none.
                while ((inputLine = reader.readLine()) != null) {
                    // readLine strips line endings, so each line gets its break back.
                    text += inputLine + "\n";
                }
                reader.close();
                urlConnection.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so it can touch the views. It hides the loader and shows
            // the text in the same view that also serves as the offline banner.
            play_progress.setVisibility(View.GONE);
            internetAvialable.setText(text);

        }
    }

    private void showInterstitial() {
        // The ad is shown only once it reports itself loaded.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

}
