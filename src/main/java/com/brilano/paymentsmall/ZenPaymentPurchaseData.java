package com.brilano.paymentsmall;

/**
 * One purchase as the game sees it; each channel fills the fields from its store's purchase.
 */
public class ZenPaymentPurchaseData {
    /**
     * Empty strings by default, so the getters return "" until a channel fills a field.
     */
    protected String purchaseId = "";
    protected String productId = "";
    protected String receipt = "";
    protected String signature = "";

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getProductId() {
        return productId;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getSignature() {
        return signature;
    }
}
