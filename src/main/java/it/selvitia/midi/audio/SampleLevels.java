/*
 * Builds a coarse level profile of 16-bit mono PCM by splitting the expected total sample count
 * into binCount bins. For each bin it keeps the sum of squared samples, the sample count and the
 * peak magnitude, plus an overall peak. accumulate takes chunks with their byte offset and reports
 * whether the highest bin reached has advanced. processedIndex is volatile so other threads can
 * read it.
 */
package it.selvitia.midi.audio;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class SampleLevels {
    public final long[] sumSquares;
    public final int[] sampleCounts;
    public final short[] peaks;
    public final double binLength;
    public final int binCount;
    public short peak;

    private final SamplesFormat format;
    private volatile int processedIndex = -1;

    private static final AtomicInteger idCounter = new AtomicInteger();
    private final int id;

    public SampleLevels(SamplesFormat format, int binCount, long totalLength) {
        id = idCounter.incrementAndGet();

        this.format = format;
        this.binCount = binCount;
        // The division is done in long arithmetic before widening, so the fraction is dropped:
        // 1000 samples over 3 bins gives 333.0.
        this.binLength = totalLength / binCount;
        this.sumSquares = new long[binCount];
        this.sampleCounts = new int[binCount];
        this.peaks = new short[binCount];
        this.processedIndex = 0;
    }

    public int getId() {
        return id;
    }

    public int getProcessedIndex() {
        return processedIndex;
    }

    public boolean accumulate(int offsetInBytes, ByteBuffer buffer) {
        int offsetInSamples = offsetInBytes / format.getBytesPerFrame();
        // Maps the chunk's first sample to its bin. With binLength 333.0, sample 700 falls in bin
        // 2, and the next bin starts at sample 999.
        int index = (int) ((double) offsetInSamples / binLength);
        int nextIndex = (int) ((double) (index + 1) * binLength);

        if (format.getBitsPerSample() == 8)
            throw new UnsupportedOperationException("8 bits samples not supported");
        if (format.getChannels() != 1)
            throw new UnsupportedOperationException("Stereo channel samples not supported");

        ShortBuffer samples = buffer.asShortBuffer();
        int count = samples.capacity();
        // Samples past the last bin are ignored. Each square fits in an int, since 32768 squared
        // is 2^30.
        for (int j = 0; j < count && index < binCount; j++) {
            short sample = samples.get();
            sumSquares[index] += sample * sample;
            sampleCounts[index] += 1;
            if (sample < 0)
                sample = (short) -sample;
            if (peaks[index] < sample)
                peaks[index] = sample;
            if (peak < sample)
                peak = sample;

            offsetInSamples++;

            // When the running sample offset reaches the start of the next bin, later samples go
            // to that bin.
            if (offsetInSamples >= nextIndex) {
                index++;
                nextIndex = (int) ((double) (index + 1) * binLength);
            }
        }

        if (index > binCount)
            index = binCount;
        // Returns true only when this chunk moved processing past the previously recorded bin, so
        // a caller can repaint just the bins that are new.
        if (processedIndex < index) {
            processedIndex = index;
            return true;
        }
        else
            return false;
    }
}
