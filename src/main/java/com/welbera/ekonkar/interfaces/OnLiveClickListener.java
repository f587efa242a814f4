package com.welbera.ekonkar.interfaces;

/**
 * Receives the header, url and address of a clicked live entry.
 */
public interface OnLiveClickListener {
    void onLiveClick(String header, String url,String address);
}
