// Stand-in for Google Mobile Ads' set-up: it only logs, since no ad service runs here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "stand-in: initialized, no ads will load");
    }
}
