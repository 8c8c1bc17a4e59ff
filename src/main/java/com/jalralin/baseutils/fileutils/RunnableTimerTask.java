/*
 * TimerTask that, when the timer fires on its background thread, hands the runnable to the main
 * thread through UiThread.post.
 */
package com.jalralin.baseutils.fileutils;

import java.util.TimerTask;

final class RunnableTimerTask extends TimerTask {
    final Runnable r;

    RunnableTimerTask(Runnable runnable) {
        this.r = runnable;
    }

    @Override
    public void run() {
        UiThread.post(this.r);
    }
}
