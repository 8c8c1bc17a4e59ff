/*
 * A one-shot task runner: execute marks it RUNNING, calls onPreExecute on the caller's thread,
 * stores the params in a ThreadWorker and submits a TaskFuture to an executor. The worker runs
 * doInBackground on a pool thread, and the future's done hook posts the outcome to sHandler.
 * sHandler then calls finish (onPostExecute, then FINISHED) or onCancelled. The default executor
 * has one thread, so tasks started with execute run one after another.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

public abstract class BackgroundTask<Params, Progress, Result> {
  static final int MESSAGE_POST_RESULT = 0x1;
  static final int MESSAGE_POST_PROGRESS = 0x2;
  static final int MESSAGE_CANCEL = 0x3;

  private static final ThreadFactory sThreadFactory = new PreReadThreadFactory();
  /**
   * A single shared thread, so tasks started through execute never overlap.
   */
  private static final ExecutorService sDefaultExecutor =
          Executors.newFixedThreadPool(1, sThreadFactory);
  /**
   * The no-argument Handler binds to the Looper of the thread that first initialises this class,
   * so the callbacks run on that thread.
   */
  static final MessageHandler sHandler = new MessageHandler();

  private final WorkerCallable<Params, Result> mWorker;
  private final FutureTask<Result> mFuture;
  private volatile Status mStatus = Status.PENDING;

  public BackgroundTask() {
    mWorker = new ThreadWorker(this);
    mFuture = new TaskFuture<Result>(this, mWorker);
  }

  public static ExecutorService createExecutor(int size) {
    // Every pool shares the one thread factory, so thread numbers keep counting across executors.
    return Executors.newFixedThreadPool(size, sThreadFactory);
  }

  public final Status getStatus() {
    return mStatus;
  }

  protected abstract Result doInBackground(Params... params);

  protected void onPreExecute() {}

  protected abstract void onPostExecute(Result result);

  @SuppressWarnings({"UnusedDeclaration"})
  protected void onProgressUpdate(Progress... values) {}

  protected void onCancelled() {}

  public final boolean isCancelled() {
    return mFuture.isCancelled();
  }

  public final boolean cancel(boolean mayInterruptIfRunning) {
    return mFuture.cancel(mayInterruptIfRunning);
  }

  public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
    return executeOnExecutor(sDefaultExecutor, params);
  }

  private void finish(Result result) {
    // A cancelled task receives null. The cancel path in TaskFuture calls only onCancelled, so
    // FINISHED is set only here.
    onPostExecute(isCancelled() ? null : result);
    mStatus = Status.FINISHED;
  }

  public final BackgroundTask<Params, Progress, Result> executeOnExecutor(
          ExecutorService exec, Params... params) {
    // Only a PENDING task may start, so a second call throws.
    if (mStatus != Status.PENDING) {
      switch (mStatus) {
        case RUNNING:
          throw new IllegalStateException("Cannot execute task:"
                  + " the task is already running.");
        case FINISHED:
          throw new IllegalStateException("Cannot execute task:"
                  + " the task has already been executed "
                  + "(a task can be executed only once)");
        default:
          break;
      }
    }

    mStatus = Status.RUNNING;
    onPreExecute();
    // The params are stored before submission, so ThreadWorker.call sees them.
    mWorker.params = params;
    exec.execute(mFuture);

    return this;
  }

  /**
   * Indicates the current status of the task. Each status will be set only once
   * during the lifetime of a task.
   */
  public enum Status {

    /**
     * Indicates that the task has not been executed yet.
     */
    PENDING,
    /**
     * Indicates that the task is running.
     */
    RUNNING,
    /**
     * Indicates that {@link BackgroundTask#onPostExecute} has finished.
     */
    FINISHED,
  }

  static class MessageHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      TaskResult result = (TaskResult) msg.obj;
      switch (msg.what) {
        case MESSAGE_POST_RESULT:
          // A result message carries a single value in data[0].
          result.task.finish(result.data[0]);
          break;
        case MESSAGE_POST_PROGRESS:
          result.task.onProgressUpdate(result.data);
          break;
        case MESSAGE_CANCEL:
          // Cancel messages carry null data; only the task is used.
          result.task.onCancelled();
          break;
      }
    }
  }

  abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
    /**
     * Written by executeOnExecutor before the future is submitted.
     */
    Params[] params;
  }

  /**
   * Pairs a task with its payload so that one handler can serve every task.
   */
  static class TaskResult<Data> {
    final BackgroundTask task;
    final Data[] data;

    TaskResult(BackgroundTask task, Data... data) {
      this.task = task;
      this.data = data;
    }
  }
}
