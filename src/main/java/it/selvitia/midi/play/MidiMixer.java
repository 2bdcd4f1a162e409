/*
 * Creates a BASS mixer stream from a SoundFormat and mixes SoundPlayer sources into it; one source
 * can be marked active, and its position and length stand for the whole mixer. addChannel attaches
 * a source through BassMix and swaps its channel API for MixerChannelBridge, so its seeks,
 * positions, syncs and data reads go through the mixer-source calls. play, pause and stop pass the
 * stopped flag on to every source before acting on the mixer. seek pauses output, rewinds the
 * mixer, moves the active source and then the others, and restores the earlier playback state in a
 * finally block.
 */
package it.selvitia.midi.play;

import android.util.Log;

import com.un4seen.bass.BASS;

import app.DebugFlags;

import it.selvitia.midi.bass.BassApi;
import it.selvitia.midi.bass.BassMix;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A mixer of multiple {@link SoundPlayer}.
 * <p/>
 * Position and length are those of the active channel.
 */
public class MidiMixer extends SoundPlayer
{
    private final ArrayList<SoundPlayer> channels = new ArrayList<>();
    private SoundPlayer activeChannel;

    public MidiMixer(SoundFormat format, boolean oneShot) throws SoundException
    {
        super(BassMix.createStream(format.getSampleRate(), format.getChannels(),
                format.getFlagsFor8Bit() | format.getFlagsFor32Bit() |
                        (oneShot ? 2162688 : 0) | 0x2000), oneShot);

        if (DebugFlags.DEBUG)
            Log.d(TAG, "Creating mixer with format: " + format);
    }

    public synchronized void addChannel(SoundPlayer channel, boolean isActive) throws SoundException
    {
        // The source is only recorded in the list after BASS accepts it, so a failed add leaves
        // the mixer's state unchanged.
        if (!BassMix.addChannel(handle, channel.getHandle(), (isActive ? 16384 : 0)))
            throw new SoundException("Unable to add channel to mixer");

        channels.add(channel);

        if (isActive)
        {
            // A later active add replaces the earlier one, which then stays in the list as an
            // ordinary source.
            activeChannel = channel;
        }

        // Installing the bridge makes the player's own seek and position calls address it as a
        // mixer source from here on.
        channel.setChannel(new MixerChannelBridge(channel));

        channel.setStreaming(streaming);
    }

    public synchronized void removeChannel(SoundPlayer channel) throws SoundException
    {
        channels.remove(channel);

        if (activeChannel == channel)
            activeChannel = null;

        // The player leaves the list and loses the active role before the BASS removal is
        // attempted, so it is detached on this side even when the exception is thrown.
        channel.resetChannel();

        if (!BassMix.channelRemove(channel.getHandle()))
            throw new SoundException("Unable to remove channel from mixer");
    }

    @Override
    public synchronized void play()
    {
        for (SoundPlayer player : channels)
        {
            player.stopped = false;
        }

        super.play();
    }

    @Override
    public synchronized void pause()
    {
        for (SoundPlayer player : channels)
        {
            player.stopped = false;
        }

        super.pause();
    }

    @Override
    public synchronized void stop()
    {
        for (SoundPlayer player : channels)
        {
            player.stopped = true;
        }

        super.stop();
    }

    @Override
    public long getPosition()
    {
        // The field is read once into a local so a concurrent removeChannel cannot null it between
        // the check and the call.
        SoundPlayer active = activeChannel;
        return active != null ? active.getPosition() : 0;
    }

    @Override
    public long getLength()
    {
        SoundPlayer active = activeChannel;
        return active != null ? active.getLength() : 0;
    }

    @Override
    public synchronized boolean seek(final long pos)
    {
        if (!isOpen())
            return false;

        // The state is captured before pausing, because the finally block uses it to decide
        // whether to resume.
        PlaybackState state = getState();

        channel.pause();

        try
        {
            // The flag is computed before the mixer rewind and written back after it, so it stays
            // set only when a stopped mixer is sought to 0.
            boolean stopped = this.stopped && pos == 0;

            // seek the mixer itself to the start
            super.seek(0);

            this.stopped = stopped;

            // seek the active channel
            if (activeChannel != null)
            {
                // A failed seek on the active source returns false; the finally block still
                // restores the playback state.
                if (!activeChannel.seek(pos))
                    return false;
            }

            // seek the other channels, removing from the mixer those that fail
            for (SoundPlayer channel : channels)
            {
                if (channel == activeChannel)
                    continue;

                // add the channel to the mixer again if it is not attached to one
                if (BassMix.getMixer(channel.getHandle()) == 0)
                    BassMix.addChannel(handle, channel.getHandle(), 0);

                // Each source is placed at the requested position plus its own level. A source
                // that fails is detached in BASS but stays in the list, so the next seek adds it
                // back to the mixer.
                if (!channel.seek(pos + channel.level))
                    BassMix.channelRemove(channel.getHandle());
            }

            return true;
        }
        finally
        {
            switch (state)
            {
                case STOPPED:
                case PAUSED:
                    // A mixer that was stopped or paused only gets resumeFlag set and does not
                    // start playing.
                    resumeFlag = true;
                    break;

                case PLAYING:
                    channel.play(true);
                    break;
            }
        }
    }

    /*
     * Mixer channel uses a different bass API than standard channels.
     */
    static class MixerChannelBridge extends SoundPlayer.ChannelApi
    {
        private final SoundPlayer player;

        MixerChannelBridge(SoundPlayer channel)
        {
            super(channel);
            player = channel;
        }

        @Override
        boolean seekBytes(long bytes, int mode)
        {
            // The FX on the source are reset only after a successful position change.
            boolean result = BassMix.setChannelPosition(player.handle, bytes, mode);

            if (result)
            {
                BassApi.fxReset(player.handle);
            }

            return result;
        }

        @Override
        long getPosition(int mode)
        {
            return BassMix.getChannelPosition(player.handle, mode);
        }

        @Override
        int scheduleSync(int handle, int type, long param, BASS.SYNCPROC proc, Object user)
        {
            return BassMix.setChannelSync(player.handle, type, param, proc, user);
        }

        @Override
        boolean removeSync(int handle, int sync)
        {
            return BassMix.removeSync(handle, sync);
        }

        @Override
        int getData(ByteBuffer buffer, int length)
        {
            return BassMix.getChannelData(player.handle, buffer, length);
        }
    }
}
