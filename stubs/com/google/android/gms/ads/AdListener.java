// Stand-in for Google Mobile Ads' listener: override what you want to hear; the stand-in ads only fail.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
