package com.welbera.ekonkar.activities;

import android.support.v4.app.Fragment;

/**
 * Base of every screen that MainActivity shows in replace_fragment_layout.
 */
public class BaseActivity extends Fragment {
}
