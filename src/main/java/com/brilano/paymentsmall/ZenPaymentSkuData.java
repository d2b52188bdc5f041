/*
 * An immutable value holder: the constructor sets all four fields once and only getters read them.
 */
package com.brilano.paymentsmall;

/**
 * One product as the store describes it.
 */
public class ZenPaymentSkuData {
    private final String productId;
    private final String title;
    /**
     * The price is kept as the text the store supplied, not as a number.
     */
    private final String price;
    private final String description;

    public ZenPaymentSkuData(String productId, String title, String price, String description) {
        this.productId = productId;
        this.title = title;
        this.price = price;
        this.description = description;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
