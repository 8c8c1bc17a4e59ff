// Stand-in for Google Mobile Ads' NativeContentAd.
package com.google.android.gms.ads.formats;

public class NativeContentAd {
    public NativeContentAd() {
    }

    public CharSequence getHeadline() {
        return "Ad";
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }
}
