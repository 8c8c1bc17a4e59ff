/*
 * Runs on the presenter's handler after CheckSubscribeTask posts it. It reaches the presenter
 * through the check task's field and asks the view, cast to SubscribeProFragmentView, to open
 * SubscribeProFragment.
 */
package com.jalralin.collagemaker.mvp.subscribe;

import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.mvp.subscribeview.SubscribeProFragmentView;

class ShowSubscribeTask implements Runnable {
    final CheckSubscribeTask presenter;

    ShowSubscribeTask(CheckSubscribeTask presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        ((SubscribeProFragmentView) presenter.presenter.view).openFragment(SubscribeProFragment.class);
    }
}
