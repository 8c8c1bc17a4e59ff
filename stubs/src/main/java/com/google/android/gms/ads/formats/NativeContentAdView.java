// Stand-in for Google Mobile Ads' NativeContentAdView: draws the ad as a plain grey placeholder
// with its headline.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeContentAd ad) {
        showHeadline(ad.getHeadline());
    }
}
