/*
 * Idle callback that asks StoreManager to restore purchases once the main thread's message queue
 * first goes idle, then clears the activity's idleHandler field that holds it.
 */
package com.jalralin.collagemaker.activity;

import android.os.MessageQueue;

import com.jalralin.collagemaker.store.StoreManager;

class BaseMvpIdleHandler implements MessageQueue.IdleHandler {
    final BaseMvpActivity activity;

    BaseMvpIdleHandler(BaseMvpActivity baseMvpActivity) {
        this.activity = baseMvpActivity;
    }

    @Override
    public boolean queueIdle() {
        StoreManager.getInstance().restorePurchases();
        // Nulling the field leaves the activity with no reference to a handler that has already
        // done its work.
        this.activity.idleHandler = null;
        // run only once
        return false;
    }
}
