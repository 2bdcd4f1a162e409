package it.selvitia.midi.play;

import com.un4seen.bass.BASS;

import it.selvitia.midi.audio.SamplesFormat;

/**
 * The format of a set of PCM samples.
 */
public class SoundFormat extends SamplesFormat
{
    // predefined formats
    static
    {
        new SoundFormat(44100, 1, 8);
        new SoundFormat(44100, 1, 16);
        new SoundFormat(44100, 2, 16);
        new SoundFormat(44100, 1, 32);
        new SoundFormat(44100, 2, 32);
    }

    public SoundFormat(int sampleRate, int channels, int bitsPerSample)
    {
        super(sampleRate, channels, bitsPerSample);
    }

    public SoundFormat(BASS.BASS_CHANNELINFO info)
    {
        // The 8-bit flag takes precedence over the float flag; with neither set the format is 16
        // bits.
        this(info.freq, info.chans, (info.flags & BASS.BASS_SAMPLE_8BITS) != 0 ? 8 : ((info.flags &
                BASS.BASS_SAMPLE_FLOAT) != 0 ? 32 : 16));
    }

    /**
     * @return the number of bytes per second.
     */
    @Override
    public int getBytesPerSecond()
    {
        // For example, 44100 Hz, 2 channels and 16 bits give 176400 bytes per second.
        return sampleRate * channels * bitsPerSample / 8;
    }

    /**
     * @return the number of bytes per frame (a frame is the number of bytes in a second divided by
     * the sample rate).
     */
    @Override
    public int getBytesPerFrame()
    {
        // For example, 2 channels at 16 bits give 4 bytes.
        return channels * bitsPerSample / 8;
    }

    /**
     * Only 8 and 32 bits set a flag; 16 bits needs none.
     */
    public int getFlagsFor8Bit()
    {
        return bitsPerSample == 8 ? BASS.BASS_SAMPLE_8BITS : 0;
    }

    public int getFlagsFor32Bit()
    {
        return bitsPerSample == 32 ? BASS.BASS_SAMPLE_FLOAT : 0;
    }

    public int getFlagsForMono()
    {
        return channels == 1 ? BASS.BASS_SAMPLE_MONO : 0;
    }
}
