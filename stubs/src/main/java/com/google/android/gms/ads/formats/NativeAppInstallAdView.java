// Stand-in for Google Mobile Ads' NativeAppInstallAdView: draws the ad as a plain grey placeholder
// with its headline.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAppInstallAd ad) {
        showHeadline(ad.getHeadline());
    }
}
