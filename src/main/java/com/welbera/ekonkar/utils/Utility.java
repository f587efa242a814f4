package com.welbera.ekonkar.utils;

import android.content.Context;

/**
 * The theme number picked on the Set Theme screen (1 = default), read by MainBaseActivity.
 */
public class Utility {

    public static int getTheme(Context context) {
        return context.getSharedPreferences(PreferenceManager.PREF_NAME, Context.MODE_PRIVATE).getInt("theme", 1);
    }

    public static void setTheme(Context context, int theme) {
        context.getSharedPreferences(PreferenceManager.PREF_NAME, Context.MODE_PRIVATE).edit().putInt("theme", theme).apply();
    }
}
