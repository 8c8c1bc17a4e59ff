package com.dalrarix.lib.callback;

/**
 * How a rating dialog ended: closed without rating, or sent to the store page.
 */
public interface RateCallback {
    /**
     * Also called after the feedback dialog is submitted.
     */
    void onDismiss();

    void onRatedOnMarket();
}
