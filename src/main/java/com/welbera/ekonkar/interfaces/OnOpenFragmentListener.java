package com.welbera.ekonkar.interfaces;

/**
 * Passes the tag of the list that was tapped and the name on the tapped row to the host.
 */
public interface OnOpenFragmentListener {
    void onOpenfragment(String fragName, String name);
}
