package com.welbera.ekonkar.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the music notification's tap: brings the running MainActivity to the front (or starts
 * it) and goes away.
 */
public class IllusionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(IllusionActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}
