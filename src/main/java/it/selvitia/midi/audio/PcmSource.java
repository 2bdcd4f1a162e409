package it.selvitia.midi.audio;

import java.nio.ByteBuffer;

/**
 * PCM data source.
 */
public interface PcmSource {

    /**
     * Gets the format of this source data.
     *
     * @return the {@link SamplesFormat} of this object.
     */
    SamplesFormat getFormat();

    /**
     * Reads audio samples from this source into the provided {@link ByteBuffer}.
     *
     * @param buffer Buffer receiving the audio samples.
     * @return {@code false} once the source has no more data, {@code true} otherwise.
     */
    boolean read(ByteBuffer buffer);

}
