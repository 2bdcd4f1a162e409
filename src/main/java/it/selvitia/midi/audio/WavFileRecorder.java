/*
 * Records PCM audio from the device's default input into a WAV file. The constructor opens the
 * file, reserves the header space, sizes the buffers, creates the AudioRecord and starts a
 * HandlerThread that receives periodic position notifications. Each notification reads one buffer
 * of samples under the recorder's lock, appends it to the file and passes it to the listener. The
 * expected order is construct, startRecording, stopRecording, then close. close performs a last
 * read, writes the WAV header unless an I/O error occurred, and releases everything.
 */
package it.selvitia.midi.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.DebugFlags;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * Records to a WAV file
 */
public class WavFileRecorder extends AudioRecorder {

    private AudioRecord audioRecord;
    private FileChannel channel;
    private ByteBuffer buffer;
    private volatile boolean stopped = true;
    private RecordingThread thread;
    /**
     * Counts only the sample bytes written after the header. It is updated under the recorder's
     * lock and read by getDuration from other threads.
     */
    private volatile int bytesWritten;
    /**
     * Set by the notification thread on an I/O failure. close then skips the header and rethrows
     * it.
     */
    private IOException error;

    public WavFileRecorder(File file, SamplesFormat format, int bufferTimeMs, int callbackTimeMs,
                           RecorderListener listener) throws IOException {
        super(file, format, listener);

        try {

            if (DebugFlags.DEBUG)
                Log.d("WavFileRecorderAudio", "Opening file " + file + " with format " + format +
                        " for recording");

            channel = new RandomAccessFile(file,"").getChannel();

            /*
             * Start recording
             */
            if (DebugFlags.DEBUG)
                Log.d("WavFileRecorderAudio", "Start recording, bufferTime=" + bufferTimeMs +
                    ", callbackTime=" + callbackTimeMs);

            // Sample data starts at offset 44, and writeWavHeader fills the space before it at
            // close.
            channel.truncate(44); // Make room for WAV header
            channel.position(44);

            int sampleRateInHz = format.getSampleRate();
            int channelConfig = format.getChannels() == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
            int audioFormat = format.getBitsPerSample() == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;

            int requestedBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            if (DebugFlags.DEBUG)
                Log.d("WavFileRecorderAudio", "Recording parameters: sampleRateInHz=" + sampleRateInHz +
                        ", channelConfig=" + channelConfig + ", audioFormat=" + audioFormat +
                        ", minBufferSize=" + requestedBufferSize);

            // Buffer time is turned into bytes; for example 500 ms of 44100 Hz mono 16-bit gives
            // 500 * 88200 / 1000 = 44100 bytes. The size is rounded up to even and raised to the
            // platform minimum.
            int suggestedBufferSize = bufferTimeMs * format.getBytesPerSecond() / 1000;
            // Ensure size is even, and at least minimum size
            if ((suggestedBufferSize & 1) == 1)
                suggestedBufferSize++;
            if (suggestedBufferSize < requestedBufferSize)
                suggestedBufferSize = requestedBufferSize;

            // Set the position update to callBackTime, or 200 ms if not given
            int periodInFrames = (callbackTimeMs == 0 ? 200 : callbackTimeMs) * format.getSampleRate() / 1000;

            // Create the sample buffer, two periods long
            buffer = ByteBuffer.allocateDirect(periodInFrames * format.getBytesPerFrame() * 2);
            // With callbackTimeMs of 0 and 44100 Hz mono 16-bit, a period is 8820 frames and the
            // read buffer is 8820 * 2 * 2 = 35280 bytes. Reads are little-endian, matching the WAV
            // byte order.
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRateInHz, channelConfig,
                    audioFormat, suggestedBufferSize);

            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
                throw new IllegalArgumentException("Unknown error in AudioRecord initialization");

            // Start the Looper and wait for its initialization
            thread = new RecordingThread();
            // The thread must be running before getLooper, which waits until its looper is ready,
            // so that notifications can be delivered on it.
            thread.start();

            // Set the update listener
            audioRecord.setRecordPositionUpdateListener(thread, new Handler(thread.getLooper()));

            // Set the period
            audioRecord.setPositionNotificationPeriod(periodInFrames);

        }
        catch (Exception e) {
            // On any failure during setup, the file channel and the AudioRecord are released
            // before the exception is passed on.
            if (channel!=null)
                channel.close();
            if (audioRecord!=null)
                audioRecord.release();
            throw e;
        }
    }

    public void startRecording() {
        if (channel == null)
            return;

        if (DebugFlags.DEBUG)
            Log.d("WavFileRecorderAudio", "Starting the recording");

        // The flag is cleared before capture starts, so the first notification's data is written
        // and not discarded.
        stopped = false;
        audioRecord.startRecording();
    }

    public long getDuration() {
        // Returns microseconds, with a long multiply to avoid int overflow; 88200 bytes at 88200
        // bytes per second gives 1000000.
        return (long) bytesWritten * 1000000L / format.getBytesPerSecond();
    }

    public void stopRecording() {
        // After close the channel is null, so this becomes a no-op.
        if (channel == null)
            return;

        if (DebugFlags.DEBUG)
            Log.d("WavFileRecorderAudio", "Stopping the recording");

        stopped = true;
        audioRecord.stop();
    }

    /**
     * Returns the first format, in list order, for which the platform reports a positive minimum
     * buffer size; it returns null when none qualifies or the list is empty.
     */
    public static SamplesFormat findSupportedFormat(List<SamplesFormat> supported) {
        int channelConfig;
        int requiredBufferSize;
        for (SamplesFormat f : supported) {
            channelConfig = f.getChannels() == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
            requiredBufferSize = AudioRecord.getMinBufferSize(
                    f.getSampleRate(),
                    channelConfig,
                    f.getBitsPerSample() == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT
            );
            if (requiredBufferSize>0)
                return f;
        }
        return null;
    }

    public void close() throws IOException {
        if (channel == null)
            return;

        if (DebugFlags.DEBUG)
            Log.d("WavFileRecorderAudio", "Closing the recording");

        // If stopRecording was never called, the stopped flag stays false here, so the final read
        // below is still written to the file. After stopRecording, that read is discarded.
        if (!stopped)
            audioRecord.stop();
        synchronized (this) {
            // Drains the last buffered samples before the buffer, the AudioRecord and the channel
            // are released. The lock keeps a concurrent notification from touching them
            // mid-teardown.
            thread.onPeriodicNotification(audioRecord);
            buffer = null;
            audioRecord.release();
            audioRecord = null;
            if (error == null)
                writeWavHeader(channel);
            channel.close();
            channel = null;
        }
        thread.quit();
        thread = null;

        if (DebugFlags.DEBUG)
            Log.d("WavFileRecorderAudio", "File closed");

        if (error != null)
            throw error;
    }

    /**
     * Thread for callbacks
     */
    private class RecordingThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
        RecordingThread() {
            super ("WavFileRecorderAudio");
        }

        public void onMarkerReached(AudioRecord audioRecord) {
        }

        public void onPeriodicNotification(AudioRecord audioRecord) {
            synchronized (WavFileRecorder.this) {
                try {
                    // Returns without doing anything once close has released the resources or
                    // after an earlier error has cleared the buffer.
                    if (channel == null || WavFileRecorder.this.audioRecord == null || buffer == null)
                        return;
                    buffer.clear();
                    // This call reads as many bytes as the buffer holds, which is two notification
                    // periods, so data that arrives late can still be caught up.
                    int read = WavFileRecorder.this.audioRecord.read(buffer, buffer.capacity());
                    if (DebugFlags.DEBUG)
                        Log.v("WavFileRecorderAudio", "Got recording data: " + read);
                    if (read <= 0)
                        return;
                    // read() does not move the position: only the bytes read are written
                    buffer.limit(read);
                    // Data read while stopped is dropped, so the file holds only audio captured
                    // between start and stop.
                    if (!stopped) {
                        int left = read;
                        while (left > 0)
                            left -= channel.write(buffer);
                        if (listener != null) {
                            // The write advanced the buffer position to the limit, so rewinding
                            // shows the listener exactly the bytes just read. The offset passed is
                            // the byte count before this chunk, which suits callers such as
                            // SampleLevels.accumulate.
                            buffer.rewind();
                            listener.onData(WavFileRecorder.this, bytesWritten, buffer);
                        }
                        bytesWritten += read;
                    }
                    else {
                        if (DebugFlags.DEBUG)
                            Log.d("WavFileRecorderAudio", "Discarding data as stopped");
                    }
                }
                catch (IOException e) {
                    if (DebugFlags.DEBUG)
                        Log.e("WavFileRecorderAudio", "Got error recording data", e);
                    if (listener != null)
                        listener.onError(WavFileRecorder.this, e);
                    error = e;
                    // Clearing the buffer makes every later notification return early, so
                    // recording effectively ends at the first I/O error.
                    buffer = null;
                }
            }
        }
    }
}
