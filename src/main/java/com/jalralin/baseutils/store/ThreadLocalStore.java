/*
 * One static ThreadLocal Integer: each thread reads its own value, null until set.
 */
package com.jalralin.baseutils.store;

public class ThreadLocalStore {
    public static ThreadLocal<Integer> value = new ThreadLocal<>();
}
