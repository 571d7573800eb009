/*
 * Holds the SKU string of a finished purchase, fixed at construction.
 */
package com.zalritor.brands;

public class PurchaseFinishedEvent {
    private String sku;

    public PurchaseFinishedEvent(String sku) {
        super();
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
