/*
 * Rx Action that does nothing, and the presenter argument is ignored.
 */
package com.jalralin.collagemaker.presenter;

import io.reactivex.functions.Action;

class NoOpAction implements Action {

    NoOpAction(MainPresenter presenter) {

    }

    @Override
    public void run() {}
}
