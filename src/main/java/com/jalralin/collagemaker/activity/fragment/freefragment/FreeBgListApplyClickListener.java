/*
 * Passes each debounced click to FreeBgListFragment.onClick; the cancel listener calls the same
 * method, so only the passed view differs between them.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FreeBgListApplyClickListener extends DebouncingOnClickListener {
    final FreeBgListFragment fragment;

    FreeBgListApplyClickListener(FreeBgListFragment_ViewBinding freeBgListFragment_ViewBinding, FreeBgListFragment freeBgListFragment) {
        this.fragment = freeBgListFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClick(view);
    }
}
