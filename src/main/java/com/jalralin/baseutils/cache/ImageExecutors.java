/*
 * Three static pools shared by the whole app: two threads for decoding, three for downloads, and
 * one for file work, so tasks given to execute run one at a time in order.
 */
package com.jalralin.baseutils.cache;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background pools: bitmap decoding, downloads and file work.
 */
public class ImageExecutors {
    public static final Executor executor = Executors.newFixedThreadPool(2);
    public static final Executor downloadExecutor = Executors.newFixedThreadPool(3);
    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        ioExecutor.execute(runnable);
    }
}
