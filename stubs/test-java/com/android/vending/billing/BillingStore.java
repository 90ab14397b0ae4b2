/*
 * Stand-in for the store's in-app billing service (a billing service, not rebuilt), for the start
 * and the tests, which put it in place of the store. Its products and prices are given by whoever
 * plays the device; nothing is owned at first. Its checkout answers unpaid (cancelled) unless a
 * test's own call sets it to pay; a paid purchase is owned until consumed and is signed with the
 * store's own key.
 */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingStore extends IInAppBillingService.Stub {
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
            ITEM_NOT_OWNED = 8;

    private final Application application;
    private final Map<String, String> prices = new LinkedHashMap<>();
    private final Map<String, String> ownedByToken = new LinkedHashMap<>();
    private final KeyPair keys;
    private boolean pay;
    private String checkoutSku;
    private int orders;

    /** A store selling each SKU at the price after it: ("coins_3000", "$0.99", ...). */
    public BillingStore(Application application, String... skusAndPrices) throws GeneralSecurityException {
        this.application = application;
        for (int i = 0; i + 1 < skusAndPrices.length; i += 2) {
            prices.put(skusAndPrices[i], skusAndPrices[i + 1]);
        }
        // A new key pair for each store, where the real store signs with the app's developer key.
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    /** Puts this store in place of the store's billing service, as the device would bind it. */
    public BillingStore install() {
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), this);
        return this;
    }

    public synchronized void setPay(boolean pay) {
        this.pay = pay;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only API 3 or later with type inapp answers OK; the real service also answers OK for
        // subs.
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                details.add(json("productId", sku, "type", type, "price", prices.get(sku)));
            }
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        if (!prices.containsKey(sku)) {
            return response(ITEM_UNAVAILABLE);
        }
        checkoutSku = sku;
        Intent checkout = new Intent("com.android.vending.billing.PURCHASE");
        Bundle answer = response(OK);
        answer.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(application, 0, checkout, PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // The type and continuation token are ignored, and no INAPP_PURCHASE_ITEM_LIST is
        // returned, unlike the real service, which pages long lists with INAPP_CONTINUATION_TOKEN.
        ArrayList<String> signatures = new ArrayList<>();
        for (String purchase : ownedByToken.values()) {
            signatures.add(sign(purchase));
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(ownedByToken.values()));
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ownedByToken.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }

    /**
     * The checkout screen's answer to the buy intent that the activity started last, handed back to
     * the activity with that intent's request code; returns the answer.
     */
    public Intent checkout(Activity activity) {
        Intent data = new Intent();
        int resultCode;
        synchronized (this) {
            if (pay) {
                String token = "token-" + ++orders;
                String purchase = json("orderId", "order-" + orders, "packageName", application.getPackageName(),
                        "productId", checkoutSku, "purchaseTime", "" + System.currentTimeMillis(),
                        "purchaseToken", token);
                ownedByToken.put(token, purchase);
                data.putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", purchase)
                        .putExtra("INAPP_DATA_SIGNATURE", sign(purchase));
                resultCode = Activity.RESULT_OK;
            } else {
                data.putExtra("RESPONSE_CODE", USER_CANCELED);
                resultCode = Activity.RESULT_CANCELED;
            }
        }
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                resultCode, data);
        return data;
    }

    private static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }

    private static String json(String... namesAndValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                o.put(namesAndValues[i], namesAndValues[i + 1]);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(data.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
