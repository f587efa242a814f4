/*
 * Wraps IabHelper for the single "remove_ads" item. onCreate binds billing and, once setup
 * succeeds, registers for purchase updates and checks ownership. purchaseRemoveAds starts the buy
 * flow, and the activity result comes back through onActivityResul so IabHelper can match it by
 * RC_REQUEST. Every successful path ends in setPro, which saves the pro flag and removes the ad
 * view. onCreate must run before any other method, because it creates mHelper and prfs.
 */
package com.welbera.ekonkar.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.welbera.ekonkar.util.IabBroadcastReceiver;
import com.welbera.ekonkar.util.IabException;
import com.welbera.ekonkar.util.IabHelper;
import com.welbera.ekonkar.util.IabResult;
import com.welbera.ekonkar.utils.PreferenceManager;

/**
 * The "remove ads" purchase for MainActivity, which forwards its lifecycle, activity results and
 * billing broadcasts here. Pro is stored only when the billing service reports the purchase done
 * or lists it as owned.
 */
public class InAppPurchase {
    static final String SKU_REMOVE_ADS = "remove_ads";
    /**
     * Request code of the buy screen; onActivityResul passes every result to IabHelper, which
     * handles only this code while a purchase is pending.
     */
    static final int RC_REQUEST = 10001;

    MainActivity mainActivity;
    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;
    PreferenceManager prfs;

    public InAppPurchase(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onCreate() {
        prfs = new PreferenceManager(mainActivity);
        mHelper = new IabHelper(mainActivity);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // On failure no receiver is registered, so onDestroy has nothing to unregister,
                // and a later purchase gets "billing unavailable" from IabHelper.
                if (result.isFailure()) {
                    Log.e("InAppPurchase", "Billing setup failed: " + result);
                    return;
                }
                // MainActivity is the listener and hands the broadcast back to receivedBroadcast.
                mBroadcastReceiver = new IabBroadcastReceiver(mainActivity);
                mainActivity.registerReceiver(mBroadcastReceiver, new IntentFilter(IabBroadcastReceiver.ACTION));
                // Ownership is checked at each successful setup, so an earlier purchase turns pro
                // on again.
                restoreOwnedPurchase();
            }
        });
    }

    public void purchaseRemoveAds() {
        mHelper.launchPurchaseFlow(mainActivity, SKU_REMOVE_ADS, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, String sku) {
                if (result.isFailure()) {
                    Log.e("InAppPurchase", "Purchase failed: " + result);
                    Toast.makeText(mainActivity, "Ads not removed: " + result.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                setPro();
                Toast.makeText(mainActivity, "Thank you! Ads removed.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onActivityResul(int requestCode, int resultCode, Intent data) {
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void receivedBroadcast() {
        restoreOwnedPurchase();
    }

    /**
     * The receiver is unregistered before the helper is disposed, so no broadcast reaches a helper
     * whose service is already unbound.
     */
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
            mainActivity.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        mHelper.dispose();
    }

    /**
     * Only a positive answer changes anything; an item that is not owned, or a failed query,
     * leaves the stored flag as it is, so pro is never turned off here.
     */
    private void restoreOwnedPurchase() {
        try {
            if (mHelper.isOwned(SKU_REMOVE_ADS)) {
                setPro();
            }
        } catch (IabException e) {
            Log.e("InAppPurchase", "Owned purchases not read: " + e.getResult());
        }
    }

    private void setPro() {
        prfs.setIsPro(true);
        mainActivity.DestroyAdView();
    }
}
