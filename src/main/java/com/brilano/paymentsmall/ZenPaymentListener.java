/*
 * Each channel calls one method per finished request. Purchase, product and consume results carry
 * a result code, the receipt and subscription lists carry only their data and error text, and
 * onError takes a single string.
 */
package com.brilano.paymentsmall;

import java.util.List;

/**
 * What a channel reports back to the manager; result 0 is success.
 */
public interface ZenPaymentListener {
    void onPurchaseFinished(int result, ZenPaymentPurchaseData purchaseInfo, String errorMsg);

    /**
     * The result code comes with the product list, the error text and the extra info string.
     */
    void onReceiveProducts(int result, List<ZenPaymentSkuData> products, String errorInfo, String extraInfo);

    void onGetUnverifiedReceiptList(List<ZenPaymentPurchaseData> purchaseInfos, String errorInfo);

    void onGetRecentHistroyReceiptList(List<ZenPaymentPurchaseData> purchaseInfos, String errorInfo);

    void onGetSubscriptionList(List<ZenPaymentPurchaseData> purchaseInfos, String errInfo);

    void onConsume(int result, String errorMsg);

    void onError(String errJsonInfo);
}
