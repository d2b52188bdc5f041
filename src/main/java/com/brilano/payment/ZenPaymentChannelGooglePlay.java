/*
 * Connects an Android activity to Google Play Billing and turns its callbacks into
 * ZenPaymentListener events for product lists, purchases, consumption and receipt lists. init must
 * run before onCreate, which builds the BillingClient with this object as its purchase listener
 * and opens the connection. The listener-facing requests go through executeServiceRequest, which
 * runs them at once when connected or after one reconnect attempt. Product details returned by
 * Play are cached in skuAllMap and reused by later product requests and by purchase. A sku counts
 * as a subscription only if it ends in ".sub", and failures reach the listener as JSON strings
 * holding an errorCode, sometimes with subErrType or type.
 */
package com.brilano.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brilano.paymentsmall.ZenPaymentChannelBase;
import com.brilano.paymentsmall.ZenPaymentChannelConfig;
import com.brilano.paymentsmall.ZenPaymentListener;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;
import com.brilano.paymentsmall.ZenPaymentSkuData;
import com.brilano.paymentsmall.utils.ReceiptRecords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ZenPaymentChannelGooglePlay extends ZenPaymentChannelBase implements PurchasesUpdatedListener {
    public static String TAG = "ZenPaymentGooglePlay";

    static final int RC_REQUEST = 999;          // active request code, for result activities.

    protected Activity m_activity;
    protected ZenPaymentListener m_listener;
    protected ZenPaymentChannelConfigGooglePlay m_config;
    protected ReceiptRecords m_receipts = null;

    /* BillingClient for Google Play */
    private BillingClient mBillingClient;

    // Is setup done?
    private volatile boolean mIsServiceConnected = false;
    protected boolean mReceivedProducts = false;
    /**
     * Sku of the latest purchase attempt, read by onPurchasesUpdated on ITEM_ALREADY_OWNED; while
     * it is still the empty string, that history lookup is skipped.
     */
    protected String m_strLastSku = "";

    // Purchase tokens with a consume request still pending.
    private Set<String> mTokensToBeConsumed;

    /**
     * Cache of SkuDetails keyed by sku id, filled only from successful querySkuDetailsAsync
     * responses and never cleared, so a newer response for a sku replaces the older entry. It is
     * created in init, so init must precede requestProducts and purchase.
     */
    private HashMap<String, SkuDetails> skuAllMap ;

    // Construction
    public ZenPaymentChannelGooglePlay() {
        this.SetPaymentChannel(10000);
    }

    @Override
    public void init( ZenPaymentChannelConfig config, Activity activity, ZenPaymentListener listener ){
        // Throws ClassCastException unless the config is the Google Play subclass.
        m_config = (ZenPaymentChannelConfigGooglePlay) config;
        m_activity = activity;
        m_listener = listener;
        m_receipts = new ReceiptRecords( activity, "googleplay_receipts" );

        skuAllMap = new HashMap<String, SkuDetails>();
    }

    //-- Activity Event
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "Google Play IAP plugin onCreate");
        try {
            // Needs m_activity from init. Because this object is the PurchasesUpdatedListener,
            // purchase results arrive in onPurchasesUpdated. Exceptions here are only logged,
            // which can leave mBillingClient null or unconnected.
            mBillingClient = BillingClient.newBuilder(m_activity).setListener(this).build();
            startServiceConnection();
        } catch (Exception e) {
            if (e != null) {
                Log.e(TAG, "Error in setup Google InApp Billing: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }
    @Override
    public void onPause() {
    }
    @Override
    public void onNewIntent(Intent intent) {
    }
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
    @Override
    public void onDestroy() {
        // The connection is ended and the client dropped only when it reports ready; otherwise
        // mBillingClient keeps its value.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    public void startServiceConnection() {
        startServiceConnection(null, null);
    }

    public void startServiceConnection(final Runnable executeOnSuccess) {
        startServiceConnection(executeOnSuccess, null);
    }

    /**
     * startConnection is asynchronous, so both runnables run later from the state listener. On OK
     * the service is marked connected and executeOnSuccess runs; otherwise onError gets
     * {"type":"connect","errorCode":code} and executeOnFail runs. A disconnect only clears the
     * flag, and reconnection waits for the next executeServiceRequest or reconnectService.
     */
    public void startServiceConnection(final Runnable executeOnSuccess, final Runnable executeOnFail) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                Log.d(TAG, "Setup finished. Response code: " + billingResponseCode);

                if (billingResponseCode ==  BillingClient.BillingResponse.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    try {
                        JSONObject content = new JSONObject();
                        content.put("type", "connect");
                        content.put("errorCode", billingResponseCode);
                        m_listener.onError(content.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (executeOnFail != null) {
                        executeOnFail.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Queries history of the type matching the sku suffix and reports every entry with that sku as
     * a successful purchase, so one sku can yield several onPurchaseFinished calls. This call does
     * not pass through executeServiceRequest.
     */
    public void checkHistoryOrder(final String strSku){
        String strType = isSubscriptionSku(strSku) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        mBillingClient.queryPurchaseHistoryAsync(strType, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                if (responseCode == BillingResponse.OK && purchasesList != null) {
                    for (int i = 0; i < purchasesList.size(); ++i) {
                        Purchase purchase = purchasesList.get(i);
                        if (strSku.equals(purchase.getSku())) {
                            m_listener.onPurchaseFinished(BillingResponse.OK, CreatePurchase(purchase), "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronous read of Play's cached in-app purchases; a non-empty list is replayed through
     * onPurchasesUpdated with OK, so each owned item is reported via onPurchaseFinished as if just
     * bought. Subscriptions are not checked here.
     */
    public void checkOldOrders(){
        Purchase.PurchasesResult purchasesInAppResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = purchasesInAppResult.getPurchasesList();
        if (purchases != null && !purchases.isEmpty()) {
            onPurchasesUpdated(BillingResponse.OK, purchases);
        }
    }

    /**
     * When disconnected, the runnable runs only if the reconnect succeeds; on failure the listener
     * hears only the connect error from startServiceConnection, not a reply to the request itself.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * For example "gold.sub" is a subscription, while "gold" and null are treated as in-app items.
     */
    private boolean isSubscriptionSku(String strSku) {
        return strSku != null && strSku.endsWith(".sub");
    }

    @Override
    public void requestProducts(final String[] skuArray, final String extra) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Runs before the cache check, so owned in-app purchases are re-reported on every
                // product request.
                checkOldOrders();

                List<ZenPaymentSkuData> skuDatas = new ArrayList<ZenPaymentSkuData>();
                // The cache answers only if it holds every sku: for {"a","b"} with only "a"
                // cached, isFull turns false, the partial list is dropped and both are queried
                // from Play. An empty skuArray keeps isFull true and returns OK with an empty list
                // without querying Play.
                boolean isFull = true;
                for(int i=0; i<skuArray.length; ++i){
                    if(skuAllMap.containsKey(skuArray[i])){
                        SkuDetails skuDetails = skuAllMap.get(skuArray[i]);
                        ZenPaymentSkuData skuData = new ZenPaymentSkuData(skuDetails.getSku(), skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getDescription());
                        skuDatas.add(skuData);
                    }else{
                        isFull = false;
                    }
                }

                if(isFull){
                    m_listener.onReceiveProducts(BillingResponse.OK, skuDatas, "", extra);
                    return;
                }

                List<String> skuList = new ArrayList<String> ();
                boolean containsSubs = false;
                // One query covers one type: if any sku ends in ".sub", the whole list, in-app
                // skus included, is sent as SUBS.
                for(int i=0; i<skuArray.length; ++i){
                    skuList.add(skuArray[i]);
                    if (isSubscriptionSku(skuArray[i])) {
                        containsSubs = true;
                    }
                }
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                if (containsSubs) {
                    if (!isSubscriptionsSupported()) {
                        JSONObject content = new JSONObject();
                        try {
                            // -10009 marks subscriptions unsupported on this device; status 1 is
                            // used for failed product requests.
                            content.put("errorCode", -10009);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        m_listener.onReceiveProducts(1, null, content.toString(), extra);
                        return;
                    }

                    builder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                } else {
                    builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                }

                mBillingClient.querySkuDetailsAsync(builder.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                            // A non-OK code, a null list and an empty list all count as failure
                            // with Play's code, so an empty result under OK is reported with
                            // errorCode 0, the value of BillingResponse.OK.
                            if (responseCode != BillingResponse.OK || skuDetailsList == null || skuDetailsList.size() == 0) {
                                JSONObject content = new JSONObject();
                                try {
                                    content.put("errorCode", responseCode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                m_listener.onReceiveProducts(1, null, content.toString(), extra);
                                return;
                            }

                            mReceivedProducts = true;
                            List<ZenPaymentSkuData> skuDatas = new ArrayList<ZenPaymentSkuData>();
                            // Only skus Play returned are reported and cached; requested skus Play
                            // does not know are left out without an error.
                            for (SkuDetails skuDetails : skuDetailsList) {
                                ZenPaymentSkuData skuData = new ZenPaymentSkuData(skuDetails.getSku(), skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getDescription());
                                skuDatas.add(skuData);
                                skuAllMap.put(skuDetails.getSku(), skuDetails);
                            }
                            m_listener.onReceiveProducts(BillingResponse.OK, skuDatas, "", extra);
                        }
                    });
            }
        });
    }

    // Launches the purchase flow for the given sku.
    @Override
    public void purchase(final String strSku){
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                try {
                    // Recorded before any check, so it is set even when the flow fails to launch.
                    m_strLastSku = strSku;
                    String skuType = BillingClient.SkuType.INAPP;
                    BillingFlowParams purchaseParams;

                    // A subscription sku on a device without subscription support throws here and
                    // is reported by the catch below with -10001.
                    if (isSubscriptionSku(strSku)) {
                        if (isSubscriptionsSupported()) {
                            skuType = BillingClient.SkuType.SUBS;
                        } else {
                            throw new Exception("can't support subscription");
                        }
                    }

                    // Cached SkuDetails are preferred; otherwise the params are built from the sku
                    // id and type, so purchase also works before requestProducts has run.
                    if (skuAllMap.containsKey(strSku)) {
                        purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuAllMap.get(strSku)).build();
                    } else {
                        purchaseParams = BillingFlowParams.newBuilder().setSku(strSku).setType(skuType).build();
                    }
                    // The return value covers only launching the flow; the purchase outcome
                    // arrives later in onPurchasesUpdated. A failed launch is reported with -10002
                    // and a purchase object holding only the sku.
                    int response = mBillingClient.launchBillingFlow(m_activity, purchaseParams);
                    if (response != BillingResponse.OK) {
                        JSONObject content = new JSONObject();
                        try {
                            content.put("subErrType", 1);
                            content.put("errorCode", -10002);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        m_listener.onPurchaseFinished(1, CreatePurchaseOnlyId(strSku), content.toString());
                    }
                } catch (Exception e) {
                    // Any exception in this block, including the unsupported subscription case, is
                    // reported as -10001.
                    JSONObject content = new JSONObject();
                    try {
                        content.put("subErrType", 1);
                        content.put("errorCode", -10001);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    m_listener.onPurchaseFinished(1, CreatePurchaseOnlyId(strSku), content.toString());
                }
            }
        });
    }

    // Consume a inapp item.
    @Override
    public void consume( final String purchaseId ) {
        // The set is created lazily. A token already pending is skipped with no listener callback,
        // so repeated requests for one token yield a single onConsume.
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseId)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseId);

        // Built before the connection check so the same listener serves the request whether it
        // runs now or after a reconnect.
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                // Removed when Play answers, success or not, so a failed token can be consumed
                // again; this relies on Play passing back the token given as purchaseId.
                mTokensToBeConsumed.remove(purchaseToken);
                if (responseCode == BillingResponse.OK) {
                    // onConsume uses 0 for success and 1 with a JSON errorCode for failure.
                    m_listener.onConsume( 0, "" );
                } else {
                    JSONObject content = new JSONObject();
                    try {
                        content.put("errorCode", responseCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    m_listener.onConsume( 1, content.toString() );
                }
            }
        };

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.consumeAsync(purchaseId, onConsumeListener);
            }
        });
    }

    @Override
    public void getUnverifiedReceiptList(){
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // queryPurchases answers synchronously from Play's cache. For in-app items an
                // error yields a null list with the errorCode, while OK with no purchases yields
                // an empty list.
                Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (result != null) {
                    List<ZenPaymentPurchaseData> purchaseDatas = new ArrayList<ZenPaymentPurchaseData>();
                    List<Purchase> purchases = result.getPurchasesList();
                    if (result.getResponseCode() ==  BillingResponse.OK) {
                        if (purchases != null && !purchases.isEmpty()) {
                            for(int i=0; i<purchases.size(); ++i)
                                purchaseDatas.add(CreatePurchase(purchases.get(i)));
                        }
                        m_listener.onGetUnverifiedReceiptList(purchaseDatas, "");
                    } else {
                        JSONObject content = new JSONObject();
                        try {
                            content.put("errorCode", result.getResponseCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        m_listener.onGetUnverifiedReceiptList(null, content.toString());
                    }
                }
                // Subscriptions are queried only when supported and go to the separate
                // onGetSubscriptionList, so one call can fire both callbacks. On error this path
                // passes an empty list, not null, with the JSON.
                if (isSubscriptionsSupported()) {
                    result = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (result != null) {
                        List<ZenPaymentPurchaseData> purchaseDatas = new ArrayList<ZenPaymentPurchaseData>();
                        List<Purchase> purchases = result.getPurchasesList();
                        if (result.getResponseCode() ==  BillingResponse.OK) {
                            if (purchases != null && !purchases.isEmpty()) {
                                for (int i = 0; i < purchases.size(); ++i) {
                                    purchaseDatas.add(CreatePurchase(purchases.get(i)));
                                }
                            }
                            m_listener.onGetSubscriptionList(purchaseDatas, "");
                        } else {
                            JSONObject content = new JSONObject();
                            try {
                                content.put("errorCode", result.getResponseCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            m_listener.onGetSubscriptionList(purchaseDatas, content.toString());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void getRecentHistoryReceiptList(){
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Only in-app history is queried; each entry is converted, and a non-OK code or
                // null list yields null with the errorCode.
                mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                    new  PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                            if (responseCode == BillingResponse.OK && purchasesList != null) {
                                List<ZenPaymentPurchaseData> purchaseDatas = new ArrayList<ZenPaymentPurchaseData>();
                                for (int i = 0; i < purchasesList.size(); ++i) {
                                    purchaseDatas.add(CreatePurchase(purchasesList.get(i)));
                                }
                                m_listener.onGetRecentHistroyReceiptList(purchaseDatas, "");
                            } else {
                                JSONObject content = new JSONObject();
                                try {
                                    content.put("errorCode", responseCode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                m_listener.onGetRecentHistroyReceiptList(null, content.toString());
                            }
                        }
                    });
            }
        });
    }

    @Override
    public ZenPaymentChannelConfig getConfig(){
        return m_config;
    }

    /**
     * Both helpers wrap data in PurchaseDataGooglePlay, from a full Purchase or from just a sku
     * when no Purchase exists.
     */
    private ZenPaymentPurchaseData CreatePurchase( Purchase purchase ){
        return new PurchaseDataGooglePlay(purchase);
    }

    private ZenPaymentPurchaseData CreatePurchaseOnlyId(String sku){
        return new PurchaseDataGooglePlay(sku);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // Reached from launchBillingFlow results and from checkOldOrders replays; under OK each
        // purchase is reported as a success.
        if (responseCode == BillingResponse.OK) {
            for( int i=0; i<purchases.size(); ++i){
                m_listener.onPurchaseFinished(BillingResponse.OK, CreatePurchase(purchases.get(i)), "");
            }
        } else {
            // On ITEM_ALREADY_OWNED after a purchase attempt, the history lookup reports matching
            // past purchases as successes, in addition to the failure reported below for the same
            // update.
            if (BillingResponse.ITEM_ALREADY_OWNED == responseCode && !m_strLastSku.isEmpty()) {
                checkHistoryOrder(m_strLastSku);
            }

            // With a purchase list, each purchase gets its own failure carrying subErrType 1;
            // without one, a single failure with subErrType 0 is sent, built from a null Purchase.
            if(purchases != null) {
                for (int i = 0; i < purchases.size(); ++i) {
                    Purchase purchase = purchases.get(i);
                    JSONObject content = new JSONObject();
                    try {
                        content.put("subErrType", 1);
                        content.put("errorCode", responseCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    m_listener.onPurchaseFinished(responseCode, CreatePurchase(purchase), content.toString());
                }
            }else{
                JSONObject content = new JSONObject();
                try {
                    content.put("subErrType", 0);
                    content.put("errorCode", responseCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                m_listener.onPurchaseFinished(responseCode, CreatePurchase(null), content.toString());
            }
        }
    }

    @Override
    public boolean isPurchaseServiceValid() {
        // Mirrors the latest connection callback; the field is volatile so reads here see writes
        // made from the billing callbacks.
        return mIsServiceConnected;
    }

    @Override
    public void reconnectService() {
        // Connection failures after start arrive through onError as type connect with Play's code;
        // -11001 is sent only when starting the connection throws at once, for example with
        // mBillingClient null after onCreate failed or onDestroy ran.
        try {
            startServiceConnection(null);
        } catch (Exception e) {
            if(e != null) {
                Log.e(TAG, "Error in reconnect Google InApp Billing: " + e.getMessage());
                e.printStackTrace();
            }
            try {
                JSONObject content = new JSONObject();
                content.put("type", "connect");
                content.put("errorCode", -11001);
                m_listener.onError(content.toString());
            } catch (Exception ex) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isSubscriptionsSupported() {
        try {
            // A non-OK code or any exception counts as unsupported; this check runs before each
            // subscription product query, purchase and subscription receipt query.
            int responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (responseCode != BillingResponse.OK) {
                Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
            }
            return responseCode == BillingResponse.OK;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getPaymentChannelName(){
        return "GooglePlay";
    }
}
