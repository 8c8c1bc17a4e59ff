/*
 * Connects a task's FutureTask to the main callbacks: when the callable completes or is cancelled,
 * done reads the outcome and posts either a result message or a cancel message to BackgroundTask's
 * shared handler.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture<Result> extends FutureTask<Result> {
  final BackgroundTask owner;

  @SuppressWarnings("unchecked")
  TaskFuture(BackgroundTask owner, Callable<Result> worker) {
    super(worker);
    this.owner = owner;
  }

  @Override
  protected void done() {
    Result result = null;
    try {
      // done runs only after completion, so get returns without waiting. A failure in
      // doInBackground is logged, and the result stays null.
      result = get();
    } catch (InterruptedException e) {
      LogUtils.log("BaseAsyncTask", DimensionUtils.getStackTraceString(e));
    } catch (ExecutionException e) {
      LogUtils.log("BaseAsyncTask", DimensionUtils.getStackTraceString(e));
    } catch (CancellationException e) {
      // Cancellation sends MESSAGE_CANCEL and returns, so no result is posted.
      BackgroundTask.sHandler.obtainMessage(BackgroundTask.MESSAGE_CANCEL,
          new BackgroundTask.TaskResult(owner, (Result[]) null)).sendToTarget();
      return;
    } catch (Throwable t) {
      LogUtils.log("BaseAsyncTask", DimensionUtils.getStackTraceString(t));
    }

    BackgroundTask.sHandler.obtainMessage(BackgroundTask.MESSAGE_POST_RESULT,
        new BackgroundTask.TaskResult(owner, result)).sendToTarget();
  }
}
