/*
 * Base for recorders that capture audio samples of one fixed format into a file and report each
 * chunk or any I/O error to an optional listener. Subclasses supply start, stop, duration and
 * close. Once all sample data has been written after a 44-byte gap at the start of the file, they
 * call writeWavHeader to fill that gap, because the header's sizes come from the channel's
 * position at that moment.
 */
package it.selvitia.midi.audio;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public abstract class AudioRecorder {
    public interface RecorderListener {
        /**
         * Called when new data is available
         */
        void onData(AudioRecorder recorder, int bytesWritten, ByteBuffer buffer);

        /**
         * Called on error during recording
         */
        void onError(AudioRecorder recorder, IOException error);
    }

    protected final File file;
    protected final SamplesFormat format;
    protected final RecorderListener listener;

    public AudioRecorder(File file, SamplesFormat format, RecorderListener listener) {
        this.file = file;
        this.format = format;
        this.listener = listener;
    }

    protected void writeWavHeader(FileChannel channel) throws IOException {
        // The channel position must sit at the end of the sample data so that it equals the file
        // size. For example, 1000 sample bytes after the 44-byte gap give position 1044, a RIFF
        // size of 1036 and a data size of 1000.
        int fileSize = (int) channel.position();
        ByteBuffer header = ByteBuffer.allocate(44);
        header.order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{});
        header.putInt(fileSize - 8); // file size - 8
        header.put(new byte[]{});
        header.putShort((short) 1); // audio format: 1 = PCM
        header.putShort((short) format.getChannels()); // channels
        header.putInt(format.getSampleRate()); // sample rate
        // For 44100 Hz, mono, 16-bit this gives 44100 * 1 * 16 / 8 = 88200 bytes per second.
        header.putInt(format.getSampleRate() * format.getChannels() * format.getBitsPerSample() / 8); // byte rate
        header.putShort((short) format.getBytesPerFrame()); // block align
        header.putShort((short) format.getBitsPerSample()); // bits per sample
        header.put(new byte[]{});
        header.putInt(fileSize - 44); // data size
        header.position(0);
        // The write goes to absolute offset 0, so the channel's own position stays at the end of
        // the data.
        channel.write(header, 0);
    }

    public File getFile() {
        return file;
    }

    public SamplesFormat getFormat() {
        return format;
    }

    public abstract void startRecording();

    public abstract long getDuration();

    public abstract void stopRecording();

    public abstract void close() throws IOException;
}
