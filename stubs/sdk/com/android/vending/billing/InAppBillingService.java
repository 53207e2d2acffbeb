/*
 * Stand-in for the Google Play Store's in-app billing service (the In-app Billing API version 3
 * that the Play Store app serves for "com.android.vending.billing.InAppBillingService.BIND"): the
 * binder the app's bindService is handed where the Play Store is registered (StandIn.playStore in
 * the test sources). There is no Play Store here, so this answers "unpaid": billing is supported,
 * the item has no details, nothing is owned, and a purchase request answers ITEM_UNAVAILABLE. A
 * test may set the answers itself (setBuyIntent, addOwnedPurchase); nothing else does. It talks to
 * no server.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;

import java.util.ArrayList;

public class InAppBillingService extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Set only by a test: the intent the purchase screen is started with. */
    private PendingIntent buyIntent;
    /** Set only by a test: owned purchases (data, signature) not yet consumed. */
    private final ArrayList<String> ownedData = new ArrayList<String>();
    private final ArrayList<String> ownedSignatures = new ArrayList<String>();
    private final ArrayList<String> ownedTokens = new ArrayList<String>();

    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * @return RESPONSE_CODE and DETAILS_LIST; no item has details here
     */
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        reply.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return reply;
    }

    /**
     * @return RESPONSE_CODE and, when a test set one, BUY_INTENT; otherwise ITEM_UNAVAILABLE
     */
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle reply = new Bundle();
        if (buyIntent == null) {
            reply.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        } else {
            reply.putInt("RESPONSE_CODE", RESULT_OK);
            reply.putParcelable("BUY_INTENT", buyIntent);
        }
        return reply;
    }

    /**
     * @return RESPONSE_CODE and the owned purchases (none unless a test added some)
     */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                            String continuationToken) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ownedSignatures));
        return reply;
    }

    /**
     * @return RESULT_OK when the token belongs to an owned purchase, which is then used up
     */
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        int index = ownedTokens.indexOf(purchaseToken);
        if (index < 0) {
            return RESULT_ITEM_NOT_OWNED;
        }
        ownedTokens.remove(index);
        ownedData.remove(index);
        ownedSignatures.remove(index);
        return RESULT_OK;
    }

    /** Test hook: the purchase screen a purchase request starts (null: item unavailable). */
    public synchronized void setBuyIntent(PendingIntent intent) {
        buyIntent = intent;
    }

    /** Test hook: an owned purchase, as the Play Store would list it. */
    public synchronized void addOwnedPurchase(String purchaseData, String signature, String token) {
        ownedData.add(purchaseData);
        ownedSignatures.add(signature);
        ownedTokens.add(token);
    }
}
