package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * Tab strip of the store pages; it is used through the plain TabLayout API.
 */
public class CustomTabLayout extends TabLayout {

    /**
     * All constructors pass through unchanged, so XML attributes and default styles behave as in
     * TabLayout.
     */
    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
