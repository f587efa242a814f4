/*
 * Wraps the billing service's AIDL calls in steps that a caller takes in order: startSetup binds
 * the service and checks support, launchPurchaseFlow or isOwned may then run, and dispose unbinds.
 * mSetupDone guards every call after setup; it is set only after isBillingSupported answers OK,
 * and it is cleared on disconnect or dispose. The state of a purchase (request code, sku,
 * listener) is kept from launchPurchaseFlow to handleActivityResult, and clearing the listener
 * marks the flow finished. Answers become IabResult codes: the service's own codes, or negative
 * local codes for remote, send and parse failures.
 */
package com.welbera.ekonkar.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Talks to the Play billing service (API version 3, "inapp" items): setup, one purchase flow at a
 * time and the owned-items query. Nothing here verifies or grants a purchase by itself; only the
 * answer of the billing service counts.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The local codes are negative, so they never overlap the service's response codes, which
     * start at 0.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, String sku);
    }

    Context mContext;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    boolean mSetupDone = false;
    int mRequestCode;
    String mPurchasingSku;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx) {
        // The application context is used for both bind and unbind, so the two go through the same
        // context and the helper holds no activity.
        mContext = ctx.getApplicationContext();
    }

    /**
     * Binds the billing service. Without a Play Store nothing resolves the bind intent, and the
     * listener gets "billing unavailable" at once.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                try {
                    // API version 3 and type "inapp" must both be supported; any other answer goes
                    // to the listener unchanged and mSetupDone stays false.
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Billing v3 is not supported"));
                        return;
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "isBillingSupported: " + e);
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing service not reachable"));
                    return;
                }
                // Reached only on OK, so from here on the other methods may call mService.
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Runs when the service goes away; after that launchPurchaseFlow reports "billing
                // unavailable" and isOwned throws until a new setup.
                mService = null;
                mSetupDone = false;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // queryIntentServices first checks that something handles the intent, and a false return
        // from bindService covers a bind the system refuses; in either case mServiceConn is
        // nulled, so dispose will not unbind.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable"));
        }
    }

    /**
     * Asks the service for the buy intent of sku and starts it; the result comes back through
     * handleActivityResult with the same requestCode.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // Before setup, or after a disconnect, the listener is told at once and nothing is
        // started.
        if (!mSetupDone) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable"), sku);
            return;
        }
        try {
            // The empty last argument is the developer payload, so no payload is sent.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            // A missing code counts as OK; see getResponseCode.
            int response = getResponseCode(buyIntentBundle.get(RESPONSE_CODE));
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), sku);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Saved only once the buy intent is in hand, so a failed request leaves any earlier
            // state unchanged.
            mRequestCode = requestCode;
            mPurchasingSku = sku;
            mPurchaseListener = listener;
            // The purchase screen's answer arrives in the activity's onActivityResult, which must
            // pass it on to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "launchPurchaseFlow: " + e);
            // Clears the listener that was just set, so a later result with this request code is
            // ignored.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), sku);
        } catch (RemoteException e) {
            Log.e(TAG, "launchPurchaseFlow: " + e);
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing service not reachable"), sku);
        }
    }

    /**
     * Returns false when the result is not the pending purchase's. A purchase succeeds only when
     * the service answers OK with purchase data for the sku being bought.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A null mPurchaseListener means no flow is pending, so even a matching request code is
        // left unhandled.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so each flow reports exactly once and a repeated result is
        // ignored.
        mPurchaseListener = null;
        // A cancel is reported as a user cancel without reading the returned data.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase cancelled"), mPurchasingSku);
            return true;
        }
        if (data == null || data.getExtras() == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "No purchase result"), mPurchasingSku);
            return true;
        }
        int response = getResponseCode(data.getExtras().get(RESPONSE_CODE));
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        // For example, RESULT_OK with RESPONSE_CODE 5 reports 5, while RESULT_OK with an OK code
        // but no purchase data reports IABHELPER_BAD_RESPONSE.
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            listener.onIabPurchaseFinished(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE, "Purchase failed"), mPurchasingSku);
            return true;
        }
        try {
            // getString throws JSONException when productId is missing, which ends in the bad-data
            // branch below.
            String productId = new JSONObject(purchaseData).getString("productId");
            // mPurchasingSku is the sku of the flow that set this listener; a purchase for any
            // other product is refused.
            if (mPurchasingSku.equals(productId)) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful"), productId);
            } else {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Purchase is for another item"), mPurchasingSku);
            }
        } catch (JSONException e) {
            Log.e(TAG, "purchase data: " + e);
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), mPurchasingSku);
        }
        return true;
    }

    /**
     * Whether the service lists sku among the owned "inapp" purchases.
     */
    public boolean isOwned(String sku) throws IabException {
        if (!mSetupDone) {
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable");
        }
        try {
            // The null continuation token asks for the first page of owned items, and only that
            // page is searched.
            Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = getResponseCode(ownedItems.get(RESPONSE_CODE));
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error querying owned items");
            }
            ArrayList<String> ownedSkus = ownedItems.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
            // A missing list counts as not owned rather than as an error.
            return ownedSkus != null && ownedSkus.contains(sku);
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Billing service not reachable", e);
        }
    }

    public void dispose() {
        // Null when setup never bound or dispose already ran, so a second dispose has nothing to
        // unbind.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
            mServiceConn = null;
        }
        mService = null;
        // After this the helper behaves as it did before setup, and a new startSetup can bind
        // again.
        mSetupDone = false;
        mPurchaseListener = null;
    }

    /**
     * The service leaves RESPONSE_CODE out when it is OK, and may send it as an int or a long.
     */
    private int getResponseCode(Object code) {
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (code instanceof Number) {
            return ((Number) code).intValue();
        }
        // Any other type, a string for example, is reported as a bad response instead of being
        // converted.
        return IABHELPER_BAD_RESPONSE;
    }
}
