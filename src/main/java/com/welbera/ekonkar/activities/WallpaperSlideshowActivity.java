package com.welbera.ekonkar.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.welbera.ekonkar.R;
import com.welbera.ekonkar.adapter.SlidingImages_Adapter;
import com.welbera.ekonkar.model.CommonImagesArray;
import com.welbera.ekonkar.utils.PreferenceManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Pages through CommonImagesArray.unlimited_listOfImages, shows the current image's name in the
 * header and shares the last loaded bitmap. The start page comes from the "position" argument.
 */
public class WallpaperSlideshowActivity extends BaseActivity {

    ViewPager mPager;
    /**
     * Static. Assigned in getViews on every view creation and passed to SlidingImages_Adapter, so
     * the newest view overwrites earlier values. onDestroy clears it, and share too.
     */
    public static TextView header;
    SlidingImages_Adapter imagesAdapter;
    ImageView share_img;
    int position;
    Activity activity;
    private PreferenceManager prfrs;
    private InterstitialAd mInterstitialAd;
    public static ImageView share;
    /**
     * Bitmap of the page last selected. onPageSelected fills it through Glide, and the share
     * button passes it on.
     */
    Bitmap bitmap;
    private FirebaseAnalytics firebaseAnalytics;


    /**
     * Creates an instance with no arguments. Callers must set a Bundle holding an int "position"
     * before onCreateView, since initViews reads it.
     */
    public static WallpaperSlideshowActivity newInstance() {
        WallpaperSlideshowActivity fragment = new WallpaperSlideshowActivity();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_wallpaper_slideshow,
                container, false);
        initViews(view);
        return view;
    }

    /**
     * getViews must run first: it assigns header, share and mPager, which the later steps use.
     */
    private void initViews(View view) {
        activity = getActivity();
        position = getArguments().getInt("position");
        share_img =  (ImageView) view.findViewById(R.id.share_img);
        getViews(view);

        prfrs = new PreferenceManager(getContext());
        // Firebase analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Live Images");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        if (!prfrs.getIsPro()) {

            // Show an interstitial on every fifth visit, counted before this one
            int counter = 0;
            // The stored counter is a string. An empty value means no earlier visit; a non-empty
            // value must parse as a decimal int.
            if (!prfrs.getCounterforAD("wallpaperslides")
                    .equalsIgnoreCase("")) {
                String tempindexnumber = prfrs
                        .getCounterforAD("wallpaperslides");

                counter = Integer.parseInt(tempindexnumber);
            }
            prfrs.saveCounterForAD("wallpaperslides",
                    String.valueOf(counter + 1));
            // counter is the count before this visit. Stored "" gives 0, saves "1" and shows no
            // ad. Stored "5" gives 5, saves "6" and shows an ad. The counter / 5 > 0 test keeps 0
            // out.
            if (counter % 5 == 0 && counter / 5 > 0) {

                // The ad is requested 3000 ms later, so the fragment may have been detached in the
                // meantime.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Log.e("Ads", "Run mInterstitialAd:");
                        // getString needs the fragment attached, so isAdded is checked along with
                        // the activity state.
                        if (activity != null && !activity.isFinishing() && isAdded()) {

                            mInterstitialAd = new InterstitialAd(activity);
                            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mInterstitialAd.loadAd(adRequest);
                            mInterstitialAd.setAdListener(new AdListener(){

                                @Override
                                public void onAdLoaded() {
                                    // Code to be executed when an ad finishes loading.
                                    showInterstitial();
                                }
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    Log.e("onAdFailedToLoad", "Error code :" + errorCode);
                                }
                            });
                        } else {
                            Log.e("Ads", "Actvity finished mInterstitialAd:");
                        }

                    }
                }, 3000);

            }
        }

        imagesAdapter = new SlidingImages_Adapter(getActivity(), CommonImagesArray.unlimited_listOfImages, header,this);

        mPager.setAdapter(imagesAdapter);

        // The page listener is added only after this call, so the start page is handed to
        // onPageSelected by hand once the listener is set; that loads bitmap for it.
        mPager.setCurrentItem(position);
        header.setText(CommonImagesArray.unlimited_listOfImages.get(mPager.getCurrentItem()).name);
        ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("onPageScrolled", "onPageScrolled");
                // Hidden during any scroll and shown again in onPageSelected or once it settles.
                share_img.setVisibility(View.INVISIBLE);
            }

            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", "onPageSelected");
                header.setText(CommonImagesArray.unlimited_listOfImages.get(mPager.getCurrentItem()).name);
                share_img.setDrawingCacheEnabled(true);
                share_img.buildDrawingCache();
                share_img.setVisibility(View.VISIBLE);
                // thumbnail(0.5f) shows a half-size version first. asBitmap makes setResource
                // receive a Bitmap, which is kept in bitmap.
                Glide.with(getActivity())
                        .load(CommonImagesArray.unlimited_listOfImages.get(position).getUrl()).asBitmap()
                        .thumbnail(0.5f)
                        .error(R.drawable.background_fill)
                        .placeholder(R.drawable.background_fill)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new BitmapImageViewTarget(share_img) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                bitmap = resource;
                            }
                        });
                share_img.setDrawingCacheEnabled(true);




            }

            // called when the scroll state changes
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("onPageScrollStateCanged", "onPageScrollStateCanged");
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    share_img.setVisibility(View.VISIBLE);
            }
        };
        mPager.setOnPageChangeListener(pageChange);
        pageChange.onPageSelected(position);

        // Shares whatever bitmap holds at tap time, that is, the image of the last selected page.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagesAdapter.StoreAndShare(bitmap);
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * mInterstitialAd is assigned only in the delayed runnable. This method is reached from
     * onAdLoaded, after that assignment.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == WRITE_STORAGE_PERMISSION_CODE) {

            //If permission is not granted
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast if permission is not granted
                Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }


    private static final int WRITE_STORAGE_PERMISSION_CODE = 101;

    /**
     * Asks for write storage permission when it is missing, then binds the toolbar views. The
     * answer arrives in onRequestPermissionsResult with WRITE_STORAGE_PERMISSION_CODE.
     */
    private void getViews(View view) {
        if (!isWriteStorageAllowed()) {
            requestWriteStoragePermission();
        }

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        header = (TextView) view.findViewById(R.id.header);
        header.setSelected(true);
        header.setText("Live Wallpapers");
        ImageView back = (ImageView) view.findViewById(R.id.back);
        share = (ImageView) view.findViewById(R.id.share);
        back.setVisibility(View.VISIBLE);

        mPager = (ViewPager) view.findViewById(R.id.pager);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).onBackPressed();


            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        header = null;
        share = null;
    }


    public boolean isWriteStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    protected void requestWriteStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //And finally ask for the permission
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_PERMISSION_CODE);

    }

    public void showImage(int position, View imgContainer) {
        Log.e("showImage", "position: " + position);

    }
}
