package app;

import android.util.Log;

/**
 * Measure the length of a data structure length versus time
 */
public class QueueLengthMeter {

    private final String tag;
    private final String label;
    private final int    intervalSeconds;
    private final int    reportEvery;

    private long sum;
    private int  count;
    /**
     * -1 marks "no sample since the last report", so lengths are assumed non-negative.
     */
    private int  min = -1;
    private int  max = -1;
    private long nextReportTime;

    /**
     * Construct with log tag, measured data structure label, interval in seconds when to report
     * and minimum number of measurements to report.
     * @param tag               Android log tag
     * @param label             Measured object label
     * @param intervalSeconds   Time interval to report minimum duration
     * @param reportEvery       Minimum number of measurements to report
     */
    public QueueLengthMeter(String tag, String label, int intervalSeconds, int reportEvery) {
        this.tag = tag;
        this.label = label;
        this.intervalSeconds = intervalSeconds;
        this.reportEvery = reportEvery;
        if (DebugFlags.DEBUG)
            nextReportTime = System.currentTimeMillis() + intervalSeconds * 1000;
    }

    /**
     * Record a measure
     * @param length    The measured length
     */
    public void record(int length) {
        sum += length;
        if (min == -1 || length < min)
            min = length;
        if (max == -1 || length > max)
            max = length;
        count++;

        if (DebugFlags.DEBUG) {
            // Unlike Stopwatch, the deadline is kept when too few samples exist, so the report
            // fires on the first record that reaches reportEvery.
            if (System.currentTimeMillis() >= nextReportTime && count >= reportEvery) {
                // 60 seconds gives 60,000 ms added in int arithmetic.
                nextReportTime = System.currentTimeMillis() + intervalSeconds * 1000;
                Log.d(tag, label + " " + this.toString());
                count = 0;
                sum = 0;
                max = -1;
                min = -1;
            }
        }
    }

    @Override
    public String toString() {
        // With no samples, count is 0 and avg prints as NaN.
        return "MeasureQueueLength{" +
                "min=" + min +
                ", max=" + max +
                ", avg=" + ((float) sum / count) +
                ", n=" + count +
                '}';
    }
}
