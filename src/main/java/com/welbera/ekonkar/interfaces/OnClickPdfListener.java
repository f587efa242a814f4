/*
 * Declares one callback that receives the clicked entry's url string.
 */
package com.welbera.ekonkar.interfaces;

public interface OnClickPdfListener {
    void onPdfClick(String url);
}
