/*
 * Declares one callback that receives a clicked entry's name and link.
 */
package com.welbera.ekonkar.interfaces;

public interface OnClickStoryListener {
    void onStoryClick(String name, String link);
}
