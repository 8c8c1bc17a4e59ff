/*
 * StoreItem with no extra fields; StoreManifest uses it for type-0 sale entries.
 */
package com.jalralin.collagemaker.store.catalog;

public class SalePageItem extends StoreItem {
    public SalePageItem() {
        super();
    }
}
