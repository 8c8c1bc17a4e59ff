/*
 * Key function giving a Purchase's SKU, so PurchaseStateSaver can look purchases up by SKU string.
 */
package com.jalralin.collagemaker.store.billing;

import com.android.billingclient.api.Purchase;

import lib.common.util.function.KeyFunction;

final class PurchaseSkuFunction implements KeyFunction {

    @Override
    public Object apply(Object purchase) {
        return ((Purchase) purchase).getSku();
    }
}
