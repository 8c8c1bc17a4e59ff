// Stand-in for Google Mobile Ads' NativeAppInstallAd.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd {
    public NativeAppInstallAd() {
    }

    public CharSequence getHeadline() {
        return "Ad";
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd);
    }
}
