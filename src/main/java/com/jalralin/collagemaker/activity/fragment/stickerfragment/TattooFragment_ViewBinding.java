/*
 * Connects TattooFragment to its inflated layout: the pager and page indicator are stored in the
 * fragment, btn_apply is only type-checked, and unbind sets both fields back to null. No click
 * listener is attached here, because TattooFragment wires btn_apply itself in onViewCreated.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;

import photocollage.photoeditor.photocollageeditor.R;

public class TattooFragment_ViewBinding implements Unbinder {
    private TattooFragment target;

    public TattooFragment_ViewBinding(TattooFragment target, View source) {
        this.target = target;

        // Throws if view_pager is missing or not a ViewPager.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        // Looked up without a field; still fails if the view is missing
        Utils.findRequiredViewAsType(source, R.id.btn_apply, "field 'mBtnApply'", AppCompatImageButton.class);
        target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", HorizontalTabPageIndicator.class);
    }

    @Override
    public void unbind() {
        TattooFragment target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind, the fragment's pager and indicator are null, and methods that check
        // mViewPager return early.
        target.mViewPager = null;
        target.mPageIndicator = null;
    }
}
