package com.brilano.paymentsmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * One store behind ZenPaymentChannelManager; created by class name from its config, then
 * initialised with the activity and the manager as listener.
 */
public interface ZenPaymentChannel {
    /**
     * The listener passed here receives every result the channel produces.
     */
    void init(ZenPaymentChannelConfig config, Activity activity, ZenPaymentListener listener);

    ZenPaymentChannelConfig getConfig();

    String getPaymentChannelName();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onNewIntent(Intent intent);

    /** True when the channel handled the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void requestProducts(String[] productIds, String extraInfo);

    /**
     * Returns nothing; the outcome arrives through the listener from init.
     */
    void purchase(String productId);

    void consume(String purchaseId);

    void getUnverifiedReceiptList();

    void getRecentHistoryReceiptList();

    boolean isSubscriptionsSupported();

    boolean isPurchaseServiceValid();

    void reconnectService();
}
