/*
 * Lazily created singleton holding the default throttle interval, 250 milliseconds, which
 * ThrottleGate.isAllowed uses.
 */
package com.jalralin.baseutils.fileutils;

public class ThrottleConfig {
    private static ThrottleConfig instance;
    private int intervalMillis = 250;

    private ThrottleConfig() {
    }

    public static ThrottleConfig getInstance() {
        if (instance == null) {
            instance = new ThrottleConfig();
        }
        return instance;
    }

    public int getInterval() {
        return this.intervalMillis;
    }
}
