package com.welbera.ekonkar.interfaces;

/**
 * Receives the stream url, name and image url of a clicked live entry.
 */
public interface OnLiveClickListener {
    void onLiveClick(String url, String name, String imageUrl);
}
