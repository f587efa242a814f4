/*
 * Two helpers that hold no state. One formats a playback position in milliseconds as a clock
 * string; the other shows a titled alert with a single OK button.
 */
package com.welbera.ekonkar.utils;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Locale;

public class Utilities {

    /**
     * "m:ss" under an hour, "h:mm:ss" from an hour on: 65000 gives "1:05", 3605000 "1:00:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        // Integer division drops the leftover milliseconds, so 65999 still shows "1:05" and
        // anything under 1000 shows "0:00".
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever locale the device uses.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public void ShowCustomdialog(Context context, String message, String title) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
