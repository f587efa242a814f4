/*
 * Declares play and pause callbacks for a music control to invoke.
 */
package com.welbera.ekonkar.interfaces;

public interface MusicController {
    void clickOnPlay();

    void clickOnpause();
}
