/*
 * Shows a screen that, when a connection is found at creation, prepares a WebView with a loading
 * animation that appears while a page loads and hides when it finishes or fails, and otherwise
 * shows an offline notice. It also acts as a download listener for a PDF: on success it opens the
 * downloaded file in a PDF pager and makes that pager the only content of the root layout, and on
 * failure it hides the loader. The toolbar carries a fixed header and a back button that leaves
 * through onBackPressed once its ripple completes. onDestroy closes whatever PDF adapter the pager
 * holds.
 */
package com.welbera.ekonkar;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

import com.welbera.ekonkar.utils.ConnectionDetector;
import com.welbera.ekonkar.utils.PlayGifView;
import com.welbera.ekonkar.utils.RippleView;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.BasePDFPagerAdapter;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

public class NankSahiSamvat extends AppCompatActivity implements DownloadFile.Listener {
    Toolbar mToolbar;
    RelativeLayout toolbar_container;
    WebView webView;
    PDFPagerAdapter adapter;
    PDFViewPager pdfViewPager;
    LinearLayout rootview;
    TextView internetAvialable;
    ConnectionDetector connectionDetector;
    /**
     * Assigned only on the connected path of onCreate; the WebView callbacks and the download
     * callbacks all use it.
     */
    PlayGifView play_progress;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is only set once a PDF has been loaded
        BasePDFPagerAdapter pdfAdapter = (BasePDFPagerAdapter)pdfViewPager.getAdapter();
        if (pdfAdapter != null) {
            pdfAdapter.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nank_sahi_samvat);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        setUpToolbar();
        rootview = (LinearLayout) findViewById(R.id.rootviewq);
        pdfViewPager = (PDFViewPager)findViewById(R.id.pdfViewPager);
        webView = (WebView)findViewById(R.id.webview);
        internetAvialable=(TextView)findViewById(R.id.internetAvialable);
        // Connectivity is checked once here; nothing in this class reacts to later changes, so the
        // notice and WebView setup keep the state seen at creation.
        if (connectionDetector.isConnectingToInternet()) {
            internetAvialable.setVisibility(View.GONE);
            play_progress = (PlayGifView)findViewById(R.id.play_progress);
            play_progress.setImageResource(R.drawable.khanda_loader);
            play_progress.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    play_progress.setVisibility(View.VISIBLE);
                    // Asks the framework to rebuild the options menu, once when loading starts and
                    // again when it ends or fails.
                    invalidateOptionsMenu();

                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView  view, String url) {
                    // Returning true after loading the URL here keeps every followed link inside
                    // this WebView rather than handing it to another app.
                    webView.loadUrl(url);
                    return true;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    play_progress.setVisibility(View.GONE);
                    invalidateOptionsMenu();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    play_progress.setVisibility(View.GONE);
                    invalidateOptionsMenu();
                }
            });
            // Passing true also deletes the disk cache, and clearing history leaves nothing for
            // WebView back navigation to return to.
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
        }
        else
        {
            internetAvialable.setVisibility(View.VISIBLE);
        }
    }

    private void setUpToolbar() {
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar_container= (RelativeLayout)findViewById(R.id.toolbar_container);
        // The toolbar becomes the action bar with its own title and up arrow hidden, so only the
        // custom header and back image show.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView header = (TextView)findViewById(R.id.header);
        header.setText(getResources().getString(R.string.cal_nank));
        ImageView back = (ImageView)findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        RippleView ripple_back = (RippleView) findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Back is triggered from the ripple completion callback, so the animation finishes
                // before the screen leaves.
                onBackPressed();
            }
        });
    }

    public void onSuccess(final String url, final String destinationPath) {
        Log.e("onSuccess","destinationPath:"+destinationPath);
        // The view changes are posted with runOnUiThread so they run on the UI thread whichever
        // thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                play_progress.setVisibility(View.GONE);
                // The adapter opens the file name extracted from the URL; destinationPath is only
                // logged.
                adapter = new PDFPagerAdapter(NankSahiSamvat.this, FileUtil.extractFileNameFromURL(url));
                pdfViewPager.setAdapter(adapter);
                // Clearing rootview first leaves the pager as its only child, full width and sized
                // to its content in height.
                rootview.removeAllViews();// remove All Views
                rootview.addView(pdfViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    @Override
    public void onFailure(Exception e) {
        // Only the loader is hidden; the offline notice stays as it was, so a failed download
        // shows no message.
        play_progress.setVisibility(View.GONE);
        Log.e("onFailure","Exception:"+e);
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        // Progress is only logged, under the same tag as failures; total is not read.
        Log.e("onFailure","progress:"+progress);
    }
}
