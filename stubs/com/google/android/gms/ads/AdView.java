// Stand-in for Google Mobile Ads' banner view: no ad service runs here, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * An empty banner frame, usable in a layout. loadAd only logs that no ad is served.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "stand-in: no ad is served");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
