package com.welbera.ekonkar.interfaces;

/**
 * Passes two fragment names, fragName and nextFragment, to the host.
 */
public interface OnOpenFragmentListener {
    void onOpenfragment(String fragName, String nextFragment);
}
