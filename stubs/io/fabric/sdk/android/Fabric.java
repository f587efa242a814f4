// Stand-in for Fabric's start-up: no reporting service runs here, so it only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits)
            Log.i("Fabric", "stand-in: started " + kit.getClass().getSimpleName());
    }
}
