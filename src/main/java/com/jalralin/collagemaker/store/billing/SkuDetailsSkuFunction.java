/*
 * Key function for indexBySku: returns each SkuDetails' SKU, and throws ClassCastException for any
 * other object.
 */
package com.jalralin.collagemaker.store.billing;

import com.android.billingclient.api.SkuDetails;

import lib.common.util.function.KeyFunction;

final class SkuDetailsSkuFunction implements KeyFunction {

    @Override
    public Object apply(Object skuDetails) {
        return ((SkuDetails) skuDetails).getSku();
    }
}
