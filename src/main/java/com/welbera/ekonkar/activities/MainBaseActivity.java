/*
 * Subclasses get the stored theme number turned into a style and applied in onCreate. The theme is
 * set before super.onCreate, so the window and the views the subclass inflates afterwards use it.
 */
package com.welbera.ekonkar.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.utils.Utility;

/**
 * Applies the theme picked on the Set Theme screen before the content is set.
 */
public class MainBaseActivity extends AppCompatActivity {

    /** Theme number n (1..22, as SetThemeActivity lists them) is THEMES[n - 1]. */
    private static final int[] THEMES = {
            R.style.AppTheme_Default, R.style.AppTheme_Pink, R.style.AppTheme_Cinnabart,
            R.style.AppTheme_Rose, R.style.AppTheme_SunriseOrange, R.style.AppTheme_Blue,
            R.style.AppTheme_Lime, R.style.AppTheme_Forest, R.style.AppTheme_DeepSky,
            R.style.AppTheme_Sapphire, R.style.AppTheme_Lilac, R.style.AppTheme_Maroon,
            R.style.AppTheme_Violet, R.style.AppTheme_SandyBrown, R.style.AppTheme_HotPink,
            R.style.AppTheme_SkyBlue, R.style.AppTheme_Teal, R.style.AppTheme_Tan,
            R.style.AppTheme_PapayaWhip, R.style.AppTheme_Wheat, R.style.AppTheme_Olive,
            R.style.AppTheme_SteelBlue};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int themeCode = Utility.getTheme(getApplicationContext());
        // Any code outside 1..22 falls back to the default style; for example code 6 picks
        // THEMES[5], AppTheme_Blue, while 0 or 23 pick AppTheme_Default.
        if (themeCode >= 1 && themeCode <= THEMES.length) {
            setTheme(THEMES[themeCode - 1]);
        } else {
            setTheme(R.style.AppTheme_Default);
        }
        // This must stay after setTheme; a theme set after the activity is created would not reach
        // views already built from the old one.
        super.onCreate(savedInstanceState);
    }
}
