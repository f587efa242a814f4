/*
 * Tests the drawer's remove-ads row against the billing interface. With no service bound,
 * asInterface answers unpaid, so the purchase ends in a toast and no buy intent is launched.
 * paidBilling registers a local paid Stub through Robolectric's package-manager and bind shadows,
 * so the app's bind reaches it. storeAnswers delivers the store's reply to the last launched
 * intent sender, and assertPro checks the pro flag, the ad view and the drawer rows together.
 * getPurchases reports PaidBilling's owned list, so adding to it and then restarting or
 * broadcasting PURCHASES_UPDATED tests that an owned purchase restores pro.
 */
package com.welbera.ekonkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.welbera.ekonkar.activities.MainActivity;
import com.welbera.ekonkar.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Remove ads (drawer row 9): the purchase through the billing helper, unpaid here, paid in a test. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    /** A paid Play billing service: it exists in this test alone. */
    private static class PaidBilling extends IInAppBillingService.Stub {
        /**
         * Product ids that getPurchases reports as owned; tests add to it after the purchase step.
         */
        final ArrayList<String> owned = new ArrayList<>();

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Billing response 0 means OK.
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            // The buy intent is a PendingIntent whose action names the sku; the app launches it
            // for a result, which storeAnswers later answers.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy " + sku), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            // A copy, so adding to owned later does not change an answer already handed out.
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
            return answer;
        }
    }

    private static PaidBilling paidBilling() {
        Application app = RuntimeEnvironment.getApplication();
        PaidBilling billing = new PaidBilling();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.vending";
        service.serviceInfo.name = "Billing";
        // Resolving the bind intent finds the store package, and binding returns this local stub,
        // whose queryLocalInterface lets asInterface return it unchanged.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), billing);
        return billing;
    }

    /** The store's answer to the buy intent. */
    private static void storeAnswers(MainActivity main, int result, int response, String productId) {
        Intent data = new Intent().putExtra("RESPONSE_CODE", response)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId + "\"}");
        // Answers with the request code of the last launched intent sender, as the store would.
        shadowOf(main).callOnActivityResult(shadowOf(main).getLastIntentSenderRequest().requestCode, result, data);
        Device.idle(500);
    }

    private static List<String> drawerRows(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.fragment_navigation_drawer);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    private static void assertPro(MainActivity main, boolean pro) {
        // Pro means the flag is set, the ad view is gone and the drawer has 9 rows without "Remove
        // Ads"; otherwise the ad view shows and there are 10 rows including it.
        assertEquals(pro, new PreferenceManager(main).getIsPro());
        assertEquals(pro ? View.GONE : View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(pro ? 9 : 10, drawerRows(main).size());
        assertEquals(!pro, drawerRows(main).contains("Remove Ads"));
    }

    @Test
    public void unpaidPurchaseFromTheDrawerKeepsTheAds() throws Exception {
        MainActivity main = Device.start();
        Device.drawerRow(main, 9);
        // No service is bound, so the fallback Stub answers billing unavailable.
        assertEquals("Ads not removed: Billing unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getLastIntentSenderRequest());
        assertPro(main, false);
    }

    @Test
    public void paidPurchaseRemovesTheAdsAndTheOwnedPurchaseKeepsPro() throws Exception {
        PaidBilling billing = paidBilling();
        MainActivity main = Device.start();
        assertPro(main, false);
        Device.drawerRow(main, 9);
        // RESULT_OK with response 0 and the remove_ads product: a completed purchase.
        storeAnswers(main, Activity.RESULT_OK, 0, "remove_ads");
        assertEquals("Thank you! Ads removed.", ShadowToast.getTextOfLatestToast());
        assertPro(main, true);

        billing.owned.add("remove_ads");
        // The store now owns the product while the saved flag is cleared, so a fresh start can
        // only become pro by reading getPurchases.
        new PreferenceManager(main).setIsPro(false);
        assertPro(Device.start(), true);
    }

    @Test
    public void cancelledOrFailedPurchaseKeepsTheAdsUntilTheStoreReportsIt() throws Exception {
        PaidBilling billing = paidBilling();
        MainActivity main = Device.start();
        Device.drawerRow(main, 9);
        // Result cancelled with response 1.
        storeAnswers(main, Activity.RESULT_CANCELED, 1, "remove_ads");
        assertEquals("Ads not removed: Purchase cancelled", ShadowToast.getTextOfLatestToast());
        Device.drawerRow(main, 9);
        // RESULT_OK with response 6 still counts as failed: the response code decides.
        storeAnswers(main, Activity.RESULT_OK, 6, "remove_ads");
        assertEquals("Ads not removed: Purchase failed", ShadowToast.getTextOfLatestToast());
        assertPro(main, false);

        billing.owned.add("remove_ads");
        // The broadcast makes the running activity look at its purchases again and turn pro
        // without a restart.
        main.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        Device.idle(500);
        assertPro(main, true);
    }
}
