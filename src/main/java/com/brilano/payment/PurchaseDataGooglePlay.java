/*
 * Fills the inherited purchase fields, either with a product id and empty strings or with the
 * order id, signature, SKU and original JSON of a Google Play Billing Purchase.
 */
package com.brilano.payment;

import com.android.billingclient.api.Purchase;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;

public class PurchaseDataGooglePlay  extends ZenPaymentPurchaseData {
    public PurchaseDataGooglePlay(String productId) {
        this.productId = productId;
        signature = "";
        receipt = "";
        purchaseId = "";
    }

    /**
     * A null purchase leaves every field at its inherited default.
     */
    public PurchaseDataGooglePlay(Purchase purchaseIn) {
        if (purchaseIn !=null) {
            purchaseId = purchaseIn.getOrderId();

            signature = purchaseIn.getSignature();
            productId = purchaseIn.getSku();
            receipt = purchaseIn.getOriginalJson();
        }
    }
}
