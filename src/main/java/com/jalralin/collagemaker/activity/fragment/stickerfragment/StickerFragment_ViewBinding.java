/*
 * Connects StickerFragment to its inflated layout: the constructor looks up the required views,
 * stores the page indicator and pager in the fragment, and attaches an apply click listener.
 * unbind clears these references and detaches that listener.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;

import photocollage.photoeditor.photocollageeditor.R;

public class StickerFragment_ViewBinding implements Unbinder {
    private StickerFragment target;
    /**
     * Kept only so unbind can detach the click listener from the apply button.
     */
    private View view;

    public StickerFragment_ViewBinding(StickerFragment target, View source) {
        this.target = target;

        // Lookups without a field still fail if the view is missing
        Utils.findRequiredViewAsType(source, R.id.top_tab_layout, "field 'mTopTabLayout'", ViewGroup.class);
        target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", HorizontalTabPageIndicator.class);
        View applyView = Utils.findRequiredView(source, R.id.btn_apply, "field 'mBtnApply' and method 'onClickBtnApply'");
        // Only checks that btn_apply is an AppCompatImageButton; the result is not stored in the
        // fragment.
        Utils.castView(applyView, R.id.btn_apply, "field 'mBtnApply'", AppCompatImageButton.class);
        view = applyView;
        // The listener receives both this binding and the target fragment.
        applyView.setOnClickListener(new StickerApplyClickListener(this, target));
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        StickerFragment target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPageIndicator = null;
        target.mViewPager = null;

        // Detaches the apply listener so it no longer holds this binding or the fragment.
        view.setOnClickListener(null);
        view = null;
    }
}
