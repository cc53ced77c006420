/*
 * Stand-in for the host's time helpers: elapsed time and precise durations.
 */
package com.solbevo.vdi.commonutils;

public final class TimeUtil {

    public enum Units {
        MILLISECONDS(1_000_000L);

        private final long nanos;

        Units(long nanos) {
            this.nanos = nanos;
        }
    }

    private TimeUtil() {
    }

    /** Milliseconds on a clock that only moves forward. */
    public static long getElapsedTimeMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static long getPrecisionDurationStart() {
        return System.nanoTime();
    }

    /** The time since a start taken with getPrecisionDurationStart, in the given unit. */
    public static long getPrecisionDuration(long start, Units units) {
        return (System.nanoTime() - start) / units.nanos;
    }
}
