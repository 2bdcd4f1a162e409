/*
 * Opens one MIDI file for playback and collects what belongs with it: a BassMidiStream, an
 * optional lyrics track, a content hash, the preset stored under that hash, and optionally a
 * sorted list of playable files from the same folder. open() is the single entry point. It fills
 * the package-visible result fields instead of returning or throwing: an InterruptedIOException
 * sets interrupted, any other exception is stored in error, and player is assigned only after
 * every earlier step has succeeded. Lyrics and sibling files are loaded only when the StorageFile
 * exposes a local File; otherwise the content is read into a buffer and only hashed and opened.
 */
package it.selvitia.midi.config;

import android.content.Context;
import android.util.Log;

import com.midi.android.R;

import app.DebugFlags;
import app.FileUtils;
import app.Stopwatch;
import app.http.fetch.HttpFetcher;
import app.util.Sha1Hasher;

import it.selvitia.midi.Messages;
import it.selvitia.midi.MidiFileTypes;
import it.selvitia.midi.audio.FileGroup;
import it.selvitia.midi.audio.LyricsData;
import it.selvitia.midi.play.BassMidiStream;
import it.selvitia.midi.play.SoundFormat;
import it.selvitia.midi.play.TempoMap;
import it.selvitia.util.file.StorageFile;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads a midi file together with its hash, preset, lyrics and sibling files
 */
public class MidiLoader {

    private static final String TAG = "MidiLoader";

    private final static Pattern artistPattern = Pattern.compile("");
    private final static Pattern albumPattern = Pattern.compile("");
    private final static Pattern titlePattern = Pattern.compile("");
    private final static Pattern authorPattern = Pattern.compile("");
    /**
     * Captures lazily whatever sits between "[length:" and the next "]"; loadLrcLyrics skips
     * matching lines.
     */
    private final static Pattern lengthPattern = Pattern.compile("\\[length:(.*?)\\]");
    private final static Pattern ignoredPattern = Pattern.compile("");
    /**
     * Captures an optional sign and digits, e.g. "[offset:-250]" yields "-250"; "[offset:]" also
     * matches, but the empty group fails parseInt and the line is skipped.
     */
    private final static Pattern offsetPattern = Pattern.compile("\\[offset:([+\\-]?\\d*?)\\]");
    /**
     * loadLrcLyrics reads groups 1 to 4 of a match as minutes, seconds, hundredths and the line
     * text, so the pattern must define at least four groups.
     */
    private final static Pattern timestampPattern = Pattern.compile("");

    final StorageFile file;

    final SoundFormat soundFormat;

    /**
     * Used only by readBytes when the file has no local File.
     */
    final HttpFetcher fileSource;

    /**
     * Maps fileHash to the preset file that open() loads or creates.
     */
    final MidiStorage presetStore;

    /**
     * Honoured only on the local-file path, because siblings are listed from the parent directory.
     */
    final boolean loadSiblings;

    final Context context;

    /*
     * Loaded data
     */

    boolean interrupted;

    /**
     * Exception that stopped open(); it stays null after success or interruption.
     */
    Exception error;

    /**
     * Set from the lyrics source when lyrics were found, otherwise from whether the stream reports
     * presets.
     */
    String format;

    LyricsData lyrics;

    /**
     * Base32 text of the digest over the content plus its length, so two files with equal bytes
     * share a preset.
     */
    String fileHash;

    /**
     * Stays null only when presetStore returns no file for the hash.
     */
    MidiConfigurationFile preset;

    /**
     * Non-null only when open() reached its end without an exception.
     */
    BassMidiStream player;

    /**
     * Null unless loadSiblings was set and the parent directory could be listed.
     */
    FileGroup siblingFiles;

    /**
     * Only stores its arguments; no I/O happens until open() is called.
     */
    MidiLoader(Context context, SoundFormat soundFormat, StorageFile file, HttpFetcher fileSource, MidiStorage presetStore, boolean loadSiblings) {

        this.context = context;

        this.soundFormat = soundFormat;

        this.file = file;

        this.fileSource = fileSource;

        this.presetStore = presetStore;

        this.loadSiblings = loadSiblings;
    }

    /**
     * Open the candidate file for execution, reads the preset and associated lyrics
     */
    void open() {
        File mainFile;
        BassMidiStream midiStream;
        byte [] sha1;

        try {
            if(DebugFlags.DEBUG)
                Log.d(TAG, "Loading MIDI file: " + file);

            // getFile() returning null selects the buffer path, which skips lyrics and sibling
            // loading.
            if((mainFile = file.getFile()) != null)
            {
                // The stream is opened before the lyrics because both lyrics parsers convert their
                // times to ticks through it.
                midiStream = new BassMidiStream(mainFile, file, soundFormat, true);

                //
                // First get the lyrics
                //
                File[] siblings = listSiblings(mainFile);

                //from NCN file
                lyrics = loadNcnLyrics(mainFile, siblings, midiStream);
                // NCN lyrics take precedence; the LRC file is read only when the NCN pair is
                // missing or fails to parse.
                if(lyrics != null)
                {
                    format = "";
                } else {
                    lyrics = loadLrcLyrics(mainFile, siblings, midiStream);
                    if (lyrics != null) {
                        format = "";
                    }
                }

                //
                // Prepare the playlist
                //

                if(loadSiblings && siblings != null)
                    siblingFiles = buildPlaylist(siblings);

                //Calculate hash using the file
                if(DebugFlags.DEBUG)
                    Log.d(TAG, "Calculating hash of " + mainFile.length() + " bytes from file");

                Stopwatch st = new Stopwatch(TAG, "Hash calculation");

                st.start();
                // The hash covers both the file content and the file size
                ByteBuffer context = ByteBuffer.allocate(8);
                // Inside this block the local ByteBuffer named context shadows the Context field.
                // putLong writes the length as 8 big-endian bytes, e.g. 1234 bytes gives 00 00 00
                // 00 00 00 04 D2.
                context.putLong(mainFile.length());
                // flip sets position 0 and limit 8; without it remaining() would be 0 and the
                // length would not reach the digest.
                context.flip();
                sha1 = Sha1Hasher.digestFile(mainFile, context);
                st.stop();
            } else {
                // No direct file access, read the content into a buffer
                ByteBuffer buffer = file.readBytes(context, 262144, fileSource);

                // Flip so that the limit is the used size
                buffer.flip();

                // The buffer was flipped just above, so the stream sees exactly the bytes that
                // were read and not the spare capacity.
                midiStream = new BassMidiStream(buffer, file, soundFormat, true);

                if(DebugFlags.DEBUG)
                    Log.d(TAG, "Calculating hash of " + buffer.limit() + " bytes from buffer");

                Stopwatch st = new Stopwatch(TAG, "Hash calculation");

                st.start();
                // The hash covers both the buffer content and its size
                ByteBuffer context = ByteBuffer.allocate(8);
                // The hashed length is the number of bytes actually read, so it matches the
                // local-file case only when the whole file fits.
                context.putLong(buffer.limit());
                context.flip();
                sha1 = Sha1Hasher.digest(buffer, context);
                st.stop();
            }

            // Encode the hash in Base32
            org.apache.commons.codec.binary.Base32 codec = new org.apache.commons.codec.binary.Base32();
            // For a 20-byte digest, Base32 produces 32 characters with no padding, since 160 bits
            // divide evenly into 5-bit groups.
            fileHash = codec.encodeAsString(sha1);

            if(DebugFlags.DEBUG)
                Log.d(TAG, "File hash in Base32 is: " + fileHash);

            //
            // Then load the preset
            //
            File presetFile = presetStore.getPresetFile(fileHash);

            if(DebugFlags.DEBUG)
                Log.d(TAG, "Preset file: " + presetFile);

            // With no preset location the file still opens, with preset left null.
            if(presetFile == null)
            {
                preset = null;
            } else {
                // A path that is missing or is a directory skips loading and falls through to the
                // default preset below.
                if(presetFile.exists() && presetFile.isFile())
                {
                    // Try to load the file
                    try {
                        preset = new MidiConfigurationFile(presetFile, midiStream.getMidiMode());
                    } catch(Exception ex) {
                        // If fails remove the preset
                        if(DebugFlags.DEBUG)
                            Log.i(TAG, "Unable to load preset file, applying default");

                        // An unreadable preset is deleted, so the next open starts from the
                        // default instead of failing again.
                        presetFile.delete();

                        // Here context is the Context field again, because the shadowing
                        // ByteBuffer was local to the hashing blocks.
                        Messages.showErrorResource(context, R.string.preset_open_error, true);
                    }
                }

                // Reached both when no preset file existed and when loading it failed, since the
                // catch leaves preset null.
                if(preset == null)
                {
                    // Builds a default preset from the stream and a fresh ChannelState; if this
                    // throws, the outer catch records error and player stays null.
                    preset = new MidiConfigurationFile(presetFile, midiStream, new ChannelState());
                }
            }

            //
            // Everything OK, fully opened
            //
            player = midiStream;

            //
            // Without lyrics the format depends on the midi stream
            //
            if(lyrics == null) {
                // Decides format only when neither lyrics parser supplied one.
                if(!midiStream.getPresets().isEmpty())
                    format = "mid";
                else
                    format = "";
            }


        } catch(InterruptedIOException ex) {
            if(DebugFlags.DEBUG)
                Log.i(TAG, "File open interrupted", ex);
            interrupted = true;
        } catch(Exception ex) {
            if(DebugFlags.DEBUG)
                Log.e(TAG, "File open error", ex);
            error = ex;
        }
    }

    private static File[] listSiblings(File file) {
        // Returns null when the file has no parent or when listFiles fails; every caller accepts a
        // null array.
        File parent = file.getParentFile();
        if(parent == null)
            return null;
        return parent.listFiles();
    }

    /**
     * Swaps the text after the last dot for extension and compares names case-insensitively, e.g.
     * "Song.MID" with "txt" matches "song.TXT". A name without a dot, or a null list, gives null.
     */
    private static File findFileWithExtension(File reference, File[] files, String extension) {
        if(files == null)
            return null;

        String name = reference.getName();

        int pos = name.lastIndexOf(".");
        if(pos == -1)
            return null;

        name = name.substring(0, pos + 1) + extension;

        for(File file: files) {
            if(name.equalsIgnoreCase(file.getName()))
                return file;
        }

        return null;
    }

    /**
     * Parse NCN format
     */
    private static LyricsData loadNcnLyrics(File file, File[] siblings, BassMidiStream stream) {

        // Timing data
        File curFile = findFileWithExtension(file, siblings, "");
        // Both files of the pair are required; if either is missing, no NCN lyrics are produced.
        if(curFile == null)
            return null;

        // Metadata and lyrics text
        File ncnFile = findFileWithExtension(file, siblings, "");
        if(ncnFile == null)
            return null;

        if(DebugFlags.DEBUG)
            Log.d(TAG, "Loading NCN format using files: " + curFile + ", " + ncnFile);

        // Treats CUR positions as 24 ticks per quarter note and scales them to the stream's PPQN,
        // e.g. PPQN 480 gives a multiplier of 20, so 100 becomes 2000.
        float multiplier = ((float)stream.getPpqn() / 24);

        ArrayList<LyricsData.LyricsEvent> eventList = new ArrayList<LyricsData.LyricsEvent>();
        ArrayList<LyricsData.LyricsAttribute> attributeList = new ArrayList<LyricsData.LyricsAttribute>();
        BufferedInputStream curStream = null;
        BufferedReader ncnReader = null;
        try
        {
            // Read metadata
            curStream = new BufferedInputStream(new FileInputStream(curFile));
            ncnReader = new BufferedReader(new InputStreamReader(new FileInputStream(ncnFile), ""));
            String songTitle = ncnReader.readLine();
            // If a header line is missing, readLine returns null and the resulting exception makes
            // the method return null.
            if(songTitle.length() > 0)
                attributeList.add(new LyricsData.LyricsAttribute(LyricsData.LyricsAttribute.LyricsAttributeType.SONG_TITLE_ATTRIBUTE, songTitle.getBytes("")));
            String songArtist = ncnReader.readLine();
            if(songArtist.length() > 0)
                attributeList.add(new LyricsData.LyricsAttribute(LyricsData.LyricsAttribute.LyricsAttributeType.ARTIST_NAME_ATTRIBUTE, songArtist.getBytes("")));

            // Skip two more header lines
            ncnReader.readLine();
            ncnReader.readLine();

            // Events are kept in non-decreasing time order by discarding any entry earlier than
            // the last accepted one.
            int lastPos = 0;
            // Two 0xFF bytes give 255 + 255 * 256 = 65535; such entries are discarded along with
            // zero ones.
            int te = 65535;
            String curLine;
            // Skip the first timing entry
            int curTime = curStream.read();
            int curTicks = curStream.read();
            if(curTime == -1 || curTicks == -1)
            {
                if(DebugFlags.DEBUG)
                    Log.e(TAG, "Unexpected end of CUR file");

                return null;
            }

            // Read lyrics
            while((curLine = ncnReader.readLine()) != null)
            {
                char[] curLetters = curLine.toCharArray();

                // The loop runs to length inclusive, so a line of n letters consumes n + 1
                // entries, the last one for the end of line; "abc" uses 4. A discarded entry drops
                // its letter instead of shifting later letters.
                for (int idx = 0; idx<=curLetters.length;  ++idx) {
                    curTime = curStream.read();
                    curTicks = curStream.read();
                    if(curTime == -1 || curTicks == -1)
                    {
                        if(DebugFlags.DEBUG)
                            Log.w(TAG, "Unexpected end of CUR file");
                        // break leaves only the letter loop; later lines are still read, but each
                        // read returns -1 again, so they add no events.
                        break;
                    }

                    // Low byte first, e.g. bytes 0x10, 0x02 give 16 + 512 = 528 ticks.
                    int ticks = curTime + curTicks * 256;
                    int timePosition = (int) (ticks * multiplier);

                    // Discard invalid events
                    if(ticks == 0 || ticks == te || timePosition < lastPos)
                        continue;

                    lastPos = timePosition;

                    if(idx < curLetters.length) {

                        // Encode the single letter
                        byte[] letterBytes = new String(curLetters, idx, 1).getBytes("");

                        eventList.add(new LyricsData.LyricsEvent(0, timePosition, LyricsData.LyricsEvent.LyricsEventType.TEXT_EVENT, letterBytes, 0, letterBytes.length));
                    } else {
                        // End of line after the last letter
                        eventList.add(new LyricsData.LyricsEvent(0, timePosition, LyricsData.LyricsEvent.LyricsEventType.END_OF_LINE_EVENT));
                    }
                }
            }

            return new LyricsData(attributeList, 0, eventList);
        } catch(Exception ex) {
            if(DebugFlags.DEBUG)
                Log.e(TAG, "Exception while reading NCN file", ex);
            return null;
        } finally {
            // Both streams are closed whichever way the method exits, including the early return
            // on a short CUR file.
            try { if(curStream != null) curStream.close(); if(ncnReader != null) ncnReader.close(); } catch (IOException ignored) {}
        }
    }

    /**
     * Parse LRC file (roughly)
     */
    private static LyricsData loadLrcLyrics(File file, File[] siblings, BassMidiStream stream) {

        File srtFile = findFileWithExtension(file, siblings, "");
        if(srtFile == null)
            return null;

        if(DebugFlags.DEBUG)
            Log.d(TAG, "Loading LRC format using file: " + srtFile);

        // Timestamps go through the stream's tempo map, so tempo changes are respected when
        // converting to ticks.
        TempoMap ppqnMap = stream.getPositionTracker();
        BufferedReader srtStream = null;
        ArrayList<LyricsData.LyricsEvent> eventList = new ArrayList<LyricsData.LyricsEvent>();
        ArrayList<LyricsData.LyricsAttribute> attributeList = new ArrayList<LyricsData.LyricsAttribute>();
        try
        {
            // Read lyrics
            srtStream = new BufferedReader(new InputStreamReader(new FileInputStream(srtFile)));
            String line;
            // In milliseconds; it applies only to timestamp lines that follow the offset tag.
            int offset = 0;
            while((line = srtStream.readLine()) != null) {
                // Timestamp lines are tested first, so a line that matches them is never checked
                // against the metadata patterns.
                Matcher timestamp = timestampPattern.matcher(line);
                if(timestamp.find())
                {
                    try {
                        // Timestamp in microseconds
                        long usecs = (60000 * Integer.parseInt(timestamp.group(1)) +
                                1000 * Integer.parseInt(timestamp.group(2)) +
                                10 * Integer.parseInt(timestamp.group(3)) + offset) * 1000L;

                        // E.g. 01:02.50 with offset 0 gives 60000 + 2000 + 500 = 62500 ms, which
                        // the final multiplication turns into 62,500,000 µs before the tick
                        // lookup.
                        int pos = ppqnMap.tickFromMicros(usecs);
                        // Both the text and the end-of-line event use the same tick, so each LRC
                        // line becomes one complete lyric line.
                        byte[] timestampTxtBytes = timestamp.group(4).getBytes();

                        eventList.add(new LyricsData.LyricsEvent(0, pos, LyricsData.LyricsEvent.LyricsEventType.TEXT_EVENT, timestampTxtBytes, 0, timestampTxtBytes.length));
                        eventList.add(new LyricsData.LyricsEvent(0, pos, LyricsData.LyricsEvent.LyricsEventType.END_OF_LINE_EVENT));

                        continue;
                    } catch (Exception ex) {
                        if(DebugFlags.DEBUG)
                            Log.w(TAG, "Error handling LRC entry: " + line);

                        // A malformed timestamp line is skipped without ending the parse.
                        continue;
                    }
                }

                Matcher artist = artistPattern.matcher(line);
                if(artist.find())
                {
                    attributeList.add(new LyricsData.LyricsAttribute(LyricsData.LyricsAttribute.LyricsAttributeType.ARTIST_NAME_ATTRIBUTE, artist.group(1).getBytes()));
                    continue;
                }

                Matcher album = albumPattern.matcher(line);
                if(album.find())
                {
                    attributeList.add(new LyricsData.LyricsAttribute(LyricsData.LyricsAttribute.LyricsAttributeType.ALBUM_NAME_ATTRIBUTE, album.group(1).getBytes()));
                    continue;
                }

                Matcher title = titlePattern.matcher(line);
                if(title.find())
                {
                    attributeList.add(new LyricsData.LyricsAttribute(LyricsData.LyricsAttribute.LyricsAttributeType.SONG_TITLE_ATTRIBUTE, title.group(1).getBytes()));
                    continue;
                }

                Matcher author = authorPattern.matcher(line);
                if(author.find())
                {
                    attributeList.add(new LyricsData.LyricsAttribute(LyricsData.LyricsAttribute.LyricsAttributeType.AUTHOR_NAME_ATTRIBUTE, author.group(1).getBytes()));
                    continue;
                }

                Matcher length = lengthPattern.matcher(line);
                if(length.find())
                {
                    // ignore
                    continue;
                }

                Matcher ignored = ignoredPattern.matcher(line);
                if(ignored.find())
                {
                    continue;
                }

                Matcher offsetM = offsetPattern.matcher(line);
                if(offsetM.find())
                {
                    try {
                        offset = Integer.parseInt(offsetM.group(1));
                    } catch (Exception ex) {
                        if(DebugFlags.DEBUG)
                            Log.w(TAG, "Error handling LRC entry: " + line);
                    }
                    continue;
                }

                // Unrecognised lines are only logged and contribute nothing.
                if(DebugFlags.DEBUG)
                    Log.w(TAG, "Unknown LRC entry: " + line);
            }

            return new LyricsData(attributeList, 0, eventList);

        } catch(Exception ex) {
            if(DebugFlags.DEBUG)
                Log.e(TAG, "Exception while reading LRC file", ex);

            return null;
        } finally {
            try { if(srtStream != null) srtStream.close(); } catch (IOException ignored) {}
        }
    }

    /**
     * Keeps non-hidden files with a known MIDI extension, including the opened file itself, and
     * sorts them by name ignoring case.
     */
    private static FileGroup buildPlaylist(File[] files) {
        ArrayList<StorageFile> playlist = new ArrayList<StorageFile>();

        for(File file: files)
        {
            String name = file.getName();

            // Mandatory filters
            if( ! file.isDirectory() &&
                    ! name.startsWith(".") &&
                    MidiFileTypes.extensions.contains(FileUtils.getExtension(file)))
            {
                playlist.add(new StorageFile(file));
            }
        }

        Collections.sort(playlist, new Comparator<StorageFile>() {
            @Override
            public int compare(StorageFile storageFile, StorageFile storageFile2) {
                return storageFile.getName().compareToIgnoreCase(storageFile2.getName());
            }
        });

        return new FileGroup(null, playlist);
    }
}
