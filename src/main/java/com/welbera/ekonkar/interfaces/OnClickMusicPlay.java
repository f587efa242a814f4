/*
 * Declares a play callback and a pause callback with no arguments.
 */
package com.welbera.ekonkar.interfaces;

public interface OnClickMusicPlay {
    void onClickPlay();
    void onPause();

}
