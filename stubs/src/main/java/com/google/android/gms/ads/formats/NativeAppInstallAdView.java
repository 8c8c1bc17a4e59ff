// Stand-in for Google Mobile Ads' NativeAppInstallAdView: draws the ad as a plain grey placeholder
// with its headline.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeAppInstallAdView extends FrameLayout {
    public NativeAppInstallAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setNativeAd(NativeAppInstallAd ad) {
        TextView headline = new TextView(getContext());
        headline.setText(ad.getHeadline());
        headline.setTextColor(Color.DKGRAY);
        headline.setGravity(Gravity.CENTER);
        addView(headline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
