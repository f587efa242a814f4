// Stand-in for Google Mobile Ads' ad request: it carries nothing, since no ad service runs here.
package com.google.android.gms.ads;

public class AdRequest {

    /** The code a listener hears when an ad fails to load: no ad to fill the slot. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
