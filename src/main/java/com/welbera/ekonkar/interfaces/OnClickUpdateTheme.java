/*
 * Declares one callback that receives a theme number and its name.
 */
package com.welbera.ekonkar.interfaces;

public interface OnClickUpdateTheme {
    void onClickTheme(int themeNo,String themeName);
}
