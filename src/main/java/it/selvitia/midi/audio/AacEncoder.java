/*
 * Encodes PCM from a PcmSource into AAC-LC with Android's MediaCodec and writes it as a raw ADTS
 * stream, with a 7-byte header in front of each encoded frame. The constructor hands a
 * ChannelWriter to AudioEncoder.start. That method runs the writer on a background thread with a
 * FileChannel to the output file, closes the channel afterwards, and on error or cancellation
 * deletes the file before notifying the listener. Inside the writer, one loop alternates between
 * queuing PCM into codec input buffers and writing encoded output to the channel. It stops when
 * the codec signals end of stream or the task is cancelled.
 */
package it.selvitia.midi.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import app.DebugFlags;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * AAC encoding.
 */
public class AacEncoder extends AudioEncoder {

    private static final String TAG = "EncoderAAC";

    /**
     * @param outputFile The output file.
     * @param source     PCM source of data.
     * @param listener   Interface to receive confirmation of encoding, may be {@code null}.
     * @param bitRate    Encoding bitrate
     */
    public AacEncoder(final File outputFile, final PcmSource source, EncoderListener listener, final int bitRate) {
        super(outputFile, source, listener);

        // Encoding begins as soon as the object is constructed, and the base constructor has
        // already read format from the source.
        start(new ChannelWriter() {

            @Override
            public void writeTo(AudioEncoder encoder, FileChannel channel) throws Exception {
                // Stays null until creation succeeds, so the finally block only stops and releases
                // a codec that exists.
                MediaCodec codec = null;

                try {
                    if (DebugFlags.DEBUG) Log.i(TAG, "Encoding AAC to file: " + outputFile);

                    // Maps the sample rate to the ADTS sampling-frequency index that goes into
                    // every header, so 44100 Hz gives 4 and 48000 Hz gives 3.
                    int frequencyIndex;
                    switch (format.getSampleRate()) {
                        case 7350:
                            frequencyIndex = 12;
                            break;
                        case 8000:
                            frequencyIndex = 11;
                            break;
                        case 11025:
                            frequencyIndex = 10;
                            break;
                        case 12000:
                            frequencyIndex = 9;
                            break;
                        case 16000:
                            frequencyIndex = 8;
                            break;
                        case 22050:
                            frequencyIndex = 7;
                            break;
                        case 24000:
                            frequencyIndex = 6;
                            break;
                        case 32000:
                            frequencyIndex = 5;
                            break;
                        case 44100:
                            frequencyIndex = 4;
                            break;
                        case 48000:
                            frequencyIndex = 3;
                            break;
                        case 64000:
                            frequencyIndex = 2;
                            break;
                        case 88200:
                            frequencyIndex = 1;
                            break;
                        case 96000:
                            frequencyIndex = 0;
                            break;
                        default:
                            // No other rate can be written in the header, so encoding fails here;
                            // the IOException is logged and rethrown below, and the base class
                            // then deletes the file.
                            throw new IOException("Unsupported PCM frequency");
                    }

                    // The channel count is used directly as the 3-bit ADTS channel configuration,
                    // with its top bit in byte 2 and its low two bits in byte 3.
                    int channelConfig = format.getChannels();

                    MediaFormat outFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, format.getSampleRate(), format.getChannels());
                    outFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    outFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);

                    codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                    codec.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    codec.start();

                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

                    final int adtsPacketLength = 7;
                    byte[] rawData = new byte[adtsPacketLength];
                    boolean codecInputEos = false;
                    boolean codecOutputEos = false;

                    if (DebugFlags.DEBUG) Log.d(TAG, "Start encoding AAC");

                    ByteBuffer[] inputBuffers = codec.getInputBuffers();
                    ByteBuffer[] outputBuffers = codec.getOutputBuffers();

                    // AudioEncoder.cancel does not interrupt the thread, so isCancelled is checked
                    // on each pass and the loop can stop mid-stream, leaving cleanup to the
                    // finally block.
                    while (!codecOutputEos && !isCancelled()) {
                        if (!codecInputEos) {
                            // Waits up to 10 ms for a free input buffer; if none is ready, the
                            // loop moves on to drain output.
                            int inputBufferIndex = codec.dequeueInputBuffer(10000);

                            if (inputBufferIndex >= 0) {
                                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];

                                // The queued range comes from the buffer's position and remaining
                                // bytes after read, so the source must leave its samples between
                                // position and limit.
                                if (source.read(inputBuffer)) {
                                    codec.queueInputBuffer(inputBufferIndex, inputBuffer.position(), inputBuffer.remaining(), 0, 0);
                                } else {
                                    if (DebugFlags.DEBUG) Log.d(TAG, "End decoding PCM from AudioChannel");

                                    // An empty buffer flagged end-of-stream makes the codec emit
                                    // its last frames; after this, no more input is offered.
                                    codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    codecInputEos = true;
                                }
                            }
                        }

                        // Before input ends, this returns at once so feeding can continue; after
                        // input ends, it blocks until output arrives, and the last output carries
                        // the end-of-stream flag.
                        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, codecInputEos ? -1 : 0);

                        if (outputBufferIndex >= 0) {
                            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];

                            if (DebugFlags.DEBUG) Log.v(TAG,
                                    "size:" + bufferInfo.size +
                                            " offset:" + bufferInfo.offset +
                                            " time:" + bufferInfo.presentationTimeUs +
                                            " flags:" + bufferInfo.flags);

                            // Codec-config buffers and empty buffers are not written, because
                            // every ADTS header already carries the profile, rate and channels.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                                // ADTS header followed by the encoded frame
                                final int len = adtsPacketLength + bufferInfo.size;
                                rawData[0] = (byte) 0xFF; // Syncword
                                rawData[1] = (byte) 0xF1; // Syncword, MPEG-4, Layer (0), No CRC
                                // For 44100 Hz stereo this gives 0x40 | 0x10 | 0 = 0x50, where
                                // 0x40 sets the 2-bit profile field to 1, meaning AAC LC.
                                rawData[2] = (byte) (0x40 | (frequencyIndex << 2) | (channelConfig >>> 2)); // 2 bit Profile, 4 bit Frequency, 1 bit Private Stream, 1 bit channelConfig
                                // The 13-bit frame length includes the header: a 371-byte frame
                                // gives len 378, so byte 3 is 0x80 for stereo, byte 4 is 47 and
                                // byte 5 is 0x5F.
                                rawData[3] = (byte) ((channelConfig << 6) | (len >>> 11)); // 2 bit channelConfig, 4 bit flags, 2 bit Frame Length
                                rawData[4] = (byte) (len >>> 3); // 8 bit Frame Length
                                rawData[5] = (byte) ((len << 5) | 0x1F); // 3 bit Frame Length, 5 bit Buffer Fullness
                                rawData[6] = (byte) 0xFC; // 6 bit Buffer Fullness, 2 bit Number of Frames

                                ByteBuffer packetBuffer = ByteBuffer.wrap(rawData);

                                // FileChannel.write may write fewer bytes than remain, so it
                                // repeats until the header is fully written; the frame below is
                                // written the same way.
                                while (packetBuffer.hasRemaining()) {
                                    channel.write(packetBuffer);
                                }

                                ((Buffer) outputBuffer).position(bufferInfo.offset);
                                ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);

                                while (outputBuffer.hasRemaining()) {
                                    channel.write(outputBuffer);
                                }
                            }

                            // Every dequeued output buffer goes back to the codec, whether written
                            // or skipped; otherwise the codec would run out of output buffers.
                            codec.releaseOutputBuffer(outputBufferIndex, false);
                            codecOutputEos = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        } else if (outputBufferIndex == -3) {
                            // -3 is MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED, and the array must be
                            // refetched, or later indices would point into stale buffers.
                            if (DebugFlags.DEBUG) Log.d(TAG, "Output buffers changed");

                            outputBuffers = codec.getOutputBuffers();
                        } else if (outputBufferIndex == -2) {
                            // -2 is MediaCodec.INFO_OUTPUT_FORMAT_CHANGED; the new format is only
                            // logged, because the headers are built from the source format.
                            MediaFormat mediaFormat = codec.getOutputFormat();

                            if (DebugFlags.DEBUG) Log.i(TAG, "Media Format: " + mediaFormat);
                        }
                    }

                    if (DebugFlags.DEBUG) Log.d(TAG, "End encoding AAC");
                } catch (IOException ex) {
                    if (DebugFlags.DEBUG) Log.e(TAG, "AAC encoding got error", ex);

                    // Rethrown so AudioEncoder.start returns it as the task error, deletes the
                    // file and reports it to the listener; other exception types skip this log but
                    // reach the same path.
                    throw ex;
                } finally {
                    if (codec != null) {
                        try {
                            // Flush and stop throw IllegalStateException when the codec never
                            // reached the running state, for example after configure failed; the
                            // exception is only logged, and release still runs.
                            codec.flush();
                            codec.stop();
                        } catch (IllegalStateException ex) {
                            if (DebugFlags.DEBUG) Log.w(TAG, "AAC encoder stop failed", ex);
                        } finally {
                            codec.release();
                        }
                    }
                }
            }
        });
    }

}
