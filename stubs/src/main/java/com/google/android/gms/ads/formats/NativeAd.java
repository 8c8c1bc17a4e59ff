// Stand-in for Google Mobile Ads' NativeAd, the base of the native ad formats.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
    /**
     * A fixed headline here.
     */
    public CharSequence getHeadline() {
        return "Ad";
    }
}
