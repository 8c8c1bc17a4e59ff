/*
 * Binds FreeBgListFragment's views. The RecyclerView goes into mRecyclerView, the title layout and
 * title text are only required to exist, and the cancel and apply buttons both forward to onClick
 * through debouncing listeners. unbind clears the field and both listeners, and throws if called
 * again.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBgListFragment_ViewBinding implements Unbinder {
    private FreeBgListFragment target;
    private View viewCancel;
    private View viewApply;

    public FreeBgListFragment_ViewBinding(final FreeBgListFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recycleView, "field 'mRecyclerView'", RecyclerView.class);
        // Looked up only for the required-view check. The result is not stored, so a missing view
        // still throws here.
        Utils.findRequiredViewAsType(source, R.id.background_title_layout, "field 'mTitleLayout'", RelativeLayout.class);
        Utils.findRequiredViewAsType(source, R.id.background_title, "field 'mTvTitle'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        this.viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClick'");
        this.viewApply = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        FreeBgListFragment target = this.target;
        if (target != null) {
            // target is nulled first, so a second unbind reaches the IllegalStateException.
            this.target = null;
            target.mRecyclerView = null;
            this.viewCancel.setOnClickListener(null);
            this.viewCancel = null;
            this.viewApply.setOnClickListener(null);
            this.viewApply = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
