package com.welbera.ekonkar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, all in one preferences file: the pro flag, the song last played, the
 * reminder values (name + "noti", name + "time") and the ad visit counters.
 */
public class PreferenceManager {
    static final String PREF_NAME = "EkOnkarPrefs";

    private SharedPreferences prefs;

    public PreferenceManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIsPro() {
        return prefs.getBoolean("isPro", false);
    }

    public void setIsPro(boolean isPro) {
        prefs.edit().putBoolean("isPro", isPro).apply();
    }

    public String getSongName() {
        return prefs.getString("songName", "");
    }

    public void setSongName(String songName) {
        prefs.edit().putString("songName", songName).apply();
    }

    public String getNotficatopnOn(String key) {
        return prefs.getString(key, null);
    }

    public void setNotficatopnOn(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getCounterforAD(String key) {
        return prefs.getString(key, "");
    }

    public void saveCounterForAD(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
