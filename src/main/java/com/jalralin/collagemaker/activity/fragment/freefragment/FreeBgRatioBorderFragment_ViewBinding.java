/*
 * Binds FreeBgRatioBorderFragment's three tab TextViews and their three indicator views, and sends
 * clicks on every tab to onClickView through debouncing listeners. Each tab view is found once,
 * cast to TextView for the fragment's field, and also kept in a private field so unbind can detach
 * its listener. The apply button is wired by the fragment itself in onViewCreated. unbind nulls
 * all six fragment fields and the three listeners, and a second call throws IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBgRatioBorderFragment_ViewBinding implements Unbinder {
    private FreeBgRatioBorderFragment target;
    private View viewBackground;
    private View viewBorder;
    private View viewRatio;

    public FreeBgRatioBorderFragment_ViewBinding(final FreeBgRatioBorderFragment target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.free_background, "field 'mBtnBackground' and method 'onClickView'");
        // castView checks that the found view is a TextView and reports the field name if it is
        // not.
        target.mBtnBackground = Utils.castView(view, R.id.free_background, "field 'mBtnBackground'", TextView.class);
        this.viewBackground = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.free_border, "field 'mBtnBorder' and method 'onClickView'");
        target.mBtnBorder = Utils.castView(view2, R.id.free_border, "field 'mBtnBorder'", TextView.class);
        this.viewBorder = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.free_ratio, "field 'mBtnRatio' and method 'onClickView'");
        target.mBtnRatio = Utils.castView(view3, R.id.free_ratio, "field 'mBtnRatio'", TextView.class);
        this.viewRatio = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        // The indicators are plain Views with no listeners, so unbind only nulls them.
        target.mSelectedRatio = Utils.findRequiredView(source, R.id.selected_ratio, "field 'mSelectedRatio'");
        target.mSelectedBorder = Utils.findRequiredView(source, R.id.selected_border, "field 'mSelectedBorder'");
        target.mSelectedBackground = Utils.findRequiredView(source, R.id.selected_bg, "field 'mSelectedBackground'");
    }

    @Override
    public void unbind() {
        FreeBgRatioBorderFragment target = this.target;
        if (target != null) {
            // Clearing target first makes any later unbind call throw instead of touching views
            // that were already released.
            this.target = null;
            target.mBtnBackground = null;
            target.mBtnBorder = null;
            target.mBtnRatio = null;
            target.mSelectedRatio = null;
            target.mSelectedBorder = null;
            target.mSelectedBackground = null;
            this.viewBackground.setOnClickListener(null);
            this.viewBackground = null;
            this.viewBorder.setOnClickListener(null);
            this.viewBorder = null;
            this.viewRatio.setOnClickListener(null);
            this.viewRatio = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
