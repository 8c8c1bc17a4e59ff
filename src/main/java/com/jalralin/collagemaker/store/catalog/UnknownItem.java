/*
 * StoreItem with no extra fields; StoreManifest builds one for type-2 entries.
 */
package com.jalralin.collagemaker.store.catalog;

public class UnknownItem extends StoreItem {
    public UnknownItem() {
        super();
    }
}
