// Stand-in for Google Play Billing (com.android.billingclient.api.SkuDetails): a product's store listing.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku, type, title, description, price;

    /**
     * Built from separate fields in this stub; the library's SkuDetails parses a JSON listing
     * instead.
     */
    SkuDetails(String sku, String type, String title, String description, String price) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() { return sku; }

    public String getType() { return type; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getPrice() { return price; }
}
