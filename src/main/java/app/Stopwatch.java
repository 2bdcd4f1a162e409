package app;

import android.util.Log;

/**
 * Measure time to execute a code section
 */
public class Stopwatch {

    private final String tag;
    private final String label;
    private final int intervalSeconds;
    private final int logEvery;
    private long startTime;
    private long totalNanos;
    private int sampleCount;
    private long nextLogTime;

    /**
     * Constructs with tag and label, interval 0 and no multiple measure
     *
     * @param tag   the application tag
     * @param label the measure label
     */
    public Stopwatch(String tag, String label) {
        // Interval 0 and logEvery 0 log every single measure when debugging is enabled.
        this(tag, label, 0, 0);
    }

    /**
     * Constructs with tag, label, interval and multiple measure
     * @param tag               the application tag
     * @param label             the measure label
     * @param intervalSeconds   log once in a while max
     * @param logEvery          log only multiple of these measures, 0 = every single measure
     */
    public Stopwatch(String tag, String label, int intervalSeconds, int logEvery) {
        this.tag = tag;
        this.label = label;
        this.intervalSeconds = intervalSeconds;
        this.logEvery = logEvery;
        // Without debugging nextLogTime stays 0 and is never used.
        if (DebugFlags.DEBUG)
            nextLogTime = System.nanoTime() + (long) intervalSeconds * 1000000000L;
    }

    /**
     * Get the average measure and reset the measures since last call (or initialization)
     * @return  The average measure
     */
    private float takeAverage() {
        // Only called from stop after sampleCount was incremented, so the divisor is at least 1;
        // the long division drops sub-nanosecond remainders.
        float average = totalNanos / sampleCount;
        totalNanos = 0;
        sampleCount = 0;
        return average;
    }

    /**
     * Stop the timer, get the elapsed time or an average of a couple of measures. If debugging is
     * enabled and it is the time to print a log, the log is printed.
     *
     * @return The elapsed time
     */
    public long stop() {
        long endTime = System.nanoTime();
        long elapsedTime = endTime - startTime;
        totalNanos += elapsedTime;
        sampleCount++;
        if (DebugFlags.DEBUG && endTime >= nextLogTime) {
            // The next window is set before the count check, so when too few samples were
            // collected the log waits a whole further interval.
            nextLogTime = endTime + (long) intervalSeconds * 1000000000L;
            if (logEvery == 0)
                Log.d(tag, label + " t[ms]=" + takeAverage() / 1000000.0f);
            else if (sampleCount >= logEvery)
                Log.d(tag, label + " n=" + sampleCount
                        + ", avg[ms]=" + takeAverage() / 1000000.0f);

        }
        return elapsedTime;
    }

    /**
     * Start the timer
     *
     * @return {@code this}
     */
    public Stopwatch start() {
        startTime = System.nanoTime();
        return this;
    }
}
