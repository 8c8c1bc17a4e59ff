/*
 * Per-key rate limiter. A call is allowed when the key has no stored time, or when at least the
 * interval has passed since the last allowed call. Only allowed calls store the new time: with 250
 * ms, calls at 0, 100 and 260 ms return true, false and true.
 */
package com.jalralin.baseutils.fileutils;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

public class ThrottleGate {
    private static ConcurrentHashMap<String, Long> lastRunTimes = new ConcurrentHashMap<>();

    public static boolean isAllowed(String key) {
        return isAllowedWithinInterval(key, ThrottleConfig.getInstance().getInterval());
    }

    public static boolean isAllowedWithinInterval(String key, int intervalMillis) {
        // elapsedRealtime counts from boot, so wall-clock changes do not affect the intervals.
        Long now = SystemClock.elapsedRealtime();
        Long lastTime = lastRunTimes.get(key);
        // -1 marks a key as permanently blocked
        boolean allowed = lastTime == null || (lastTime.longValue() != -1 && now.longValue() - lastTime.longValue() >= ((long) intervalMillis));
        if (allowed) {
            lastRunTimes.put(key, now);
        }
        return allowed;
    }
}
