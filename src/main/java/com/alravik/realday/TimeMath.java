/*
 * Converts between real time and world ticks, where one world day of 24000 ticks spans
 * dayLengthSeconds of real time. Each method returns zero for a non-positive day length instead of
 * dividing by it.
 */
package com.alravik.realday;

public final class TimeMath {
    public static final long VANILLA_DAY_TICKS = 24000L;

    private TimeMath() {
    }

    public static long realSecondsToWorldTicks(long realSeconds, long dayLengthSeconds) {
        if (dayLengthSeconds <= 0L) {
            return 0L;
        }
        return Math.round(realSeconds * (double) VANILLA_DAY_TICKS / dayLengthSeconds);
    }

    public static long worldTicksToRealSeconds(long worldTicks, long dayLengthSeconds) {
        if (dayLengthSeconds <= 0L) {
            return 0L;
        }
        return Math.round(worldTicks * (double) dayLengthSeconds / VANILLA_DAY_TICKS);
    }

    public static double realMillisToWorldTicks(long elapsedMillis, long dayLengthSeconds) {
        if (dayLengthSeconds <= 0L) {
            return 0.0D;
        }
        // With a 1200-second day, 1000 ms gives 24,000,000 / 1,200,000 = 20 ticks.
        return (double) (elapsedMillis * VANILLA_DAY_TICKS) / (dayLengthSeconds * 1000L);
    }
}
