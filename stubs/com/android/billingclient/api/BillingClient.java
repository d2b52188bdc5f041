// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClient), unpaid: the connection succeeds; only
// products a test registered have details; a purchase flow ends USER_CANCELED unless a test let the next one through,
// and then delivers a signed purchase that queryPurchases lists until it is consumed. Callbacks are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    /**
     * Only six codes are defined here; the library's BillingResponse also has others, such as
     * SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE, DEVELOPER_ERROR and ERROR.
     */
    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private static final String TAG = "BillingClient";
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<Purchase> history = new ArrayList<>();
    private static final List<BillingClient> connected = new ArrayList<>();
    private static boolean allowNextPurchase;
    private static int setupResponse = BillingResponse.OK;
    private static KeyPair signingKeys;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BillingClientStateListener stateListener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) { return new Builder(context); }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) { this.context = context; }

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public BillingClient build() { return new BillingClient(context, listener); }
    }

    // Test setters: nothing in the app calls these.
    public static void registerProductForTest(String sku, String type, String title, String description, String price) {
        products.put(sku, new SkuDetails(sku, type, title, description, price));
    }

    public static void allowNextPurchaseForTest() { allowNextPurchase = true; }

    public static void setSetupResponseForTest(int responseCode) { setupResponse = responseCode; }

    /** The service drops every connected client (isReady false, onBillingServiceDisconnected posted). */
    public static void disconnectForTest() {
        for (final BillingClient client : new ArrayList<>(connected)) {
            client.endConnection();
            client.main.post(() -> client.stateListener.onBillingServiceDisconnected());
        }
    }

    public static void resetForTest() {
        products.clear();
        owned.clear();
        history.clear();
        connected.clear();
        allowNextPurchase = false;
        setupResponse = BillingResponse.OK;
    }

    public void startConnection(final BillingClientStateListener listener) {
        stateListener = listener;
        final int code = setupResponse;
        main.post(() -> {
            ready = code == BillingResponse.OK;
            if (ready && !connected.contains(this)) connected.add(this);
            Log.d(TAG, "setup finished: " + code);
            listener.onBillingSetupFinished(code);
        });
    }

    public void endConnection() {
        ready = false;
        connected.remove(this);
    }

    public boolean isReady() { return ready; }

    /**
     * Answers OK for any feature name once connected, while the library answers
     * FEATURE_NOT_SUPPORTED where the device's Play Store lacks the feature.
     */
    public int isFeatureSupported(String feature) {
        return ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails details = products.get(sku);
            if (details != null && details.getType().equals(params.type)) found.add(details);
        }
        final boolean on = ready;
        main.post(() -> listener.onSkuDetailsResponse(on ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED, on ? found : null));
    }

    /** Shows the flow (answers OK); the outcome reaches the PurchasesUpdatedListener later. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return BillingResponse.SERVICE_DISCONNECTED;
        final SkuDetails details = products.get(params.sku);
        main.post(() -> {
            int code;
            List<Purchase> bought = null;
            if (details == null) {
                code = BillingResponse.ITEM_UNAVAILABLE;
            } else if (findOwned(details.getSku(), null) != null) {
                code = BillingResponse.ITEM_ALREADY_OWNED;
            } else if (allowNextPurchase) {
                allowNextPurchase = false;
                bought = Collections.singletonList(makePurchase(details));
                code = BillingResponse.OK;
            } else {
                code = BillingResponse.USER_CANCELED;
            }
            Log.d(TAG, "purchase flow for " + params.sku + " ended: " + code);
            listener.onPurchasesUpdated(code, bought);
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        return new Purchase.PurchasesResult(BillingResponse.OK, ofType(owned, skuType));
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        int code = BillingResponse.SERVICE_DISCONNECTED;
        if (ready) {
            Purchase purchase = findOwned(null, purchaseToken);
            code = purchase != null && owned.remove(purchase) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        }
        final int result = code;
        main.post(() -> listener.onConsumeResponse(result, purchaseToken));
    }

    /** The most recent purchase of each product of the type, newest first. */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final boolean on = ready;
        final List<Purchase> made = ofType(history, skuType);
        main.post(() -> listener.onPurchaseHistoryResponse(on ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED, on ? made : null));
    }

    private static Purchase findOwned(String sku, String token) {
        for (Purchase p : owned) {
            if (p.getSku().equals(sku) || p.getPurchaseToken().equals(token)) return p;
        }
        return null;
    }

    private static List<Purchase> ofType(List<Purchase> purchases, String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : purchases) {
            SkuDetails details = products.get(p.getSku());
            if (details != null && details.getType().equals(skuType)) list.add(p);
        }
        return list;
    }

    private Purchase makePurchase(SkuDetails details) {
        try {
            String json = new JSONObject()
                    .put("orderId", "GPA." + digits(4) + "-" + digits(4) + "-" + digits(4) + "-" + digits(5))
                    .put("packageName", context.getPackageName())
                    .put("productId", details.getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token())
                    .toString();
            Purchase purchase = new Purchase(json, sign(json));
            owned.add(purchase);
            history.removeIf(p -> p.getSku().equals(details.getSku()));
            history.add(0, purchase);
            return purchase;
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static String token() {
        byte[] bytes = new byte[48];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** SHA1withRSA over the purchase JSON, with a key made once per process. */
    private static String sign(String data) throws GeneralSecurityException {
        if (signingKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            signingKeys = generator.generateKeyPair();
        }
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signingKeys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }
}
