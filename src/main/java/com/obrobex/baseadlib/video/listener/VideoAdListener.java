/*
 * Extends the load callbacks with show, click and close events for a video ad.
 */
package com.obrobex.baseadlib.video.listener;

import android.content.Context;

public interface VideoAdListener extends AdLoadListener {
    void onAdShow(Context context);

    void onAdClick(Context context);

    void onAdClose(Context context);
}
