// Stand-in for Google Mobile Ads' NativeAdView, the base of the native ad views: draws the ad as a
// plain grey placeholder with its headline.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    protected void showHeadline(CharSequence text) {
        TextView headline = new TextView(getContext());
        headline.setText(text);
        headline.setTextColor(Color.DKGRAY);
        headline.setGravity(Gravity.CENTER);
        addView(headline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
