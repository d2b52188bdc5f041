// Stand-in for Google Play Billing (com.android.billingclient.api.BillingFlowParams): the product a purchase flow is for.
package com.android.billingclient.api;

public class BillingFlowParams {
    final String sku;
    final String type;

    private BillingFlowParams(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private String sku;
        private String type;

        public Builder setSkuDetails(SkuDetails details) { sku = details.getSku(); type = details.getType(); return this; }

        public Builder setSku(String sku) { this.sku = sku; return this; }

        public Builder setType(String type) { this.type = type; return this; }

        public BillingFlowParams build() { return new BillingFlowParams(sku, type); }
    }
}
