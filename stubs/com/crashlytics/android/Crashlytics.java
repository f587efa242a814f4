// Stand-in for the Crashlytics kit: no crash-reporting service runs here; crashes go to the log as usual.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
