/*
 * Names pool threads "PreReadTask #n", numbering from 1 with a counter shared by every executor
 * using this factory.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class PreReadThreadFactory implements ThreadFactory {
  private final AtomicInteger threadCounter = new AtomicInteger(1);

  @Override
  public Thread newThread(Runnable r) {
    return new Thread(r, "PreReadTask #" + threadCounter.getAndIncrement());
  }
}
