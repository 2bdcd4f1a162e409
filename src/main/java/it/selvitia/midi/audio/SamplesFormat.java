/*
 * Immutable description of PCM sample data: rate in Hz, channel count and bits per sample. It
 * derives frame and per-second byte sizes from these values and compares by value. The static
 * fields offer common mono 16-bit presets.
 */
package it.selvitia.midi.audio;

/**
 * A description of sample data
 */
public class SamplesFormat {
    public static SamplesFormat CD_MONO_16 = new SamplesFormat(44100, 1, 16);
    public static SamplesFormat VOICE_MONO_16 = new SamplesFormat(16000, 1, 16);
    public static SamplesFormat PHONE_MONO_16 = new SamplesFormat(11025, 1, 16);
    public static SamplesFormat HALF_CD_MONO_16 = new SamplesFormat(22050, 1, 16);

    static {
        SamplesFormat rate48_mono_8 = new SamplesFormat(48000, 1, 8);
        SamplesFormat rate48_mono_16 = new SamplesFormat(48000, 1, 16);
        SamplesFormat rate48_stereo_16 = new SamplesFormat(48000, 2, 16);
        SamplesFormat rate48_mono_32 = new SamplesFormat(48000, 1, 32);
        SamplesFormat rate48_stereo_32 = new SamplesFormat(48000, 2, 32);
        SamplesFormat cd_mono_8 = new SamplesFormat(44100, 1, 8);
        SamplesFormat cd_stereo_16 = new SamplesFormat(44100, 2, 16);
        SamplesFormat cd_mono_32 = new SamplesFormat(44100, 1, 32);
        SamplesFormat cd_stereo_32 = new SamplesFormat(44100, 2, 32);
    }

    protected final int sampleRate;
    protected final int channels;
    protected final int bitsPerSample;

    public SamplesFormat(int sampleRate, int channels, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public int getBytesPerSecond() {
        // Gives bytes per second; for example 44100 Hz stereo 16-bit is 44100 * 2 * 16 / 8 =
        // 176400.
        return sampleRate * channels * bitsPerSample / 8;
    }

    public int getChannels() {
        return channels;
    }

    public int getBytesPerFrame() {
        // Gives bytes per frame, one sample for every channel; stereo 16-bit gives 2 * 16 / 8 = 4.
        return channels * bitsPerSample / 8;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SamplesFormat that = (SamplesFormat) o;

        if (sampleRate != that.sampleRate) return false;
        if (channels != that.channels) return false;
        return bitsPerSample == that.bitsPerSample;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal formats hash alike.
        int result = sampleRate;
        result = 31 * result + channels;
        result = 31 * result + bitsPerSample;
        return result;
    }

    @Override
    public String toString() {
        return "SamplesFormat{" +
                "freq=" + sampleRate +
                ", chan=" + channels +
                ", bits=" + bitsPerSample +
                '}';
    }
}
