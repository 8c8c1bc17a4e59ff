/*
 * Runs the owner's doInBackground with the stored params on a pool thread at background priority.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.os.Process;

class ThreadWorker extends BackgroundTask.WorkerCallable {
  final BackgroundTask owner;
  ThreadWorker(BackgroundTask owner) {
    this.owner = owner;
  }

  @Override
  public Object call() {
    // The priority is set on every call because pool threads are reused.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    return owner.doInBackground(params);
  }
}
