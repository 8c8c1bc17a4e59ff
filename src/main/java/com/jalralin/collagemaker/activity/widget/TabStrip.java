package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Horizontal row holding the tab views of a HorizontalTabPageIndicator, styled by the indicator's
 * style attribute.
 */
class TabStrip extends LinearLayout {

    TabStrip(Context context, int defStyleAttr) {
        // No attribute set is passed, so only the given style attribute shapes the strip.
        super(context, null, defStyleAttr);
        setOrientation(HORIZONTAL);
    }
}
