package it.selvitia.midi.audio;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public abstract class AudioEncoder {

    protected final File outputFile;
    protected final PcmSource source;
    protected final EncoderListener listener;
    protected final SamplesFormat format;

    protected AsyncTask<ChannelWriter, Void, Exception> pendingTask;

    AudioEncoder(File outputFile, PcmSource source, EncoderListener listener) {
        this.outputFile = outputFile;
        this.source = source;
        this.listener = listener;
        this.format = source.getFormat();
    }

    /**
     * Cancel an ongoing operation.
     *
     * @return Whether or not the task was successfully cancelled.
     */
    public boolean cancel() {
        AsyncTask<ChannelWriter, Void, Exception> task = pendingTask;
        return task != null && task.cancel(false);
    }

    /**
     * Gets the PCM source of this object.
     *
     * @return The PCM source of this object.
     */
    public PcmSource getSource() {
        return source;
    }

    /**
     * Gets the output file of this encoder.
     *
     * @return The output file of this encoder.
     */
    public File getFile() {
        return outputFile;
    }

    /**
     * Determines if the encoding has been cancelled.
     *
     * @return Whether or not the task has been cancelled.
     */
    protected boolean isCancelled() {
        return pendingTask.isCancelled();
    }

    /**
     * Starts an encoding task.
     *
     * @param channelWriter The writer of the encoded file.
     */
    protected void start(ChannelWriter channelWriter) {
        pendingTask = new AsyncTask<ChannelWriter, Void, Exception>() {

            @Override
            protected Exception doInBackground(ChannelWriter... params) {
                FileChannel channel = null;

                try {
                    channel = new FileOutputStream(AudioEncoder.this.outputFile).getChannel();
                    params[0].writeTo(AudioEncoder.this, channel);
                } catch (Exception e) {
                    return e;
                } finally {
                    if (channel != null) {
                        try {
                            channel.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Exception error) {
                AudioEncoder.this.pendingTask = null;

                if (error != null) {
                    AudioEncoder.this.outputFile.delete();
                }

                if (AudioEncoder.this.listener != null) {
                    AudioEncoder.this.listener.onFinished(AudioEncoder.this, false, error);
                }
            }

            @Override
            protected void onCancelled(Exception error) {
                AudioEncoder.this.pendingTask = null;
                AudioEncoder.this.outputFile.delete();

                if (AudioEncoder.this.listener != null) {
                    AudioEncoder.this.listener.onFinished(AudioEncoder.this, true, error);
                }
            }

        };

        pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, channelWriter);
    }

    /**
     * Writes data to the channel.
     */
    protected interface ChannelWriter {
        void writeTo(AudioEncoder encoder, FileChannel channel) throws Exception;
    }

    /**
     * Confirmation of encoding.
     */
    public interface EncoderListener {
        void onFinished(AudioEncoder encoder, boolean canceled, Exception inError);
    }

}
