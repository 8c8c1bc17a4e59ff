/*
 * Runnable that posts ShowSubscribeTask to the presenter's handler, but only when
 * previouslySubscribed is false and b_2.g passes for the presenter's context.
 */
package com.jalralin.collagemaker.mvp.subscribe;

class CheckSubscribeTask implements Runnable {

    final SubscribeProPresenter presenter;

    CheckSubscribeTask(SubscribeProPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (!presenter.previouslySubscribed && android.support.design.a.b_2.g(presenter.context)) {
            presenter.handler.post(new ShowSubscribeTask(this));
        }
    }
}
