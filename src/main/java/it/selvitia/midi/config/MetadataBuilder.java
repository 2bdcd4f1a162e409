/*
 * Builds media-session metadata for the playing MIDI stream from lyrics attributes, the stream's
 * track name and its file name. buildMetadata returns null when there is no stream. Otherwise each
 * text field falls back through these sources in a fixed order. decode turns a missing or empty
 * byte array into null, so such a source counts as absent.
 */
package it.selvitia.midi.config;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import com.midi.android.R;

import it.selvitia.midi.audio.LyricsData;
import it.selvitia.midi.audio.LyricsData.LyricsAttribute.LyricsAttributeType;
import it.selvitia.midi.play.BassMidiStream;
import it.selvitia.util.file.StorageFile;

import java.nio.charset.Charset;

class MetadataBuilder
{
    static MediaMetadataCompat buildMetadata(Context context, Charset charset, BassMidiStream midiStream, LyricsData lyricsData)
    {
        if (midiStream == null)
            return null;
        
        MediaMetadataCompat.Builder metaBuilder = new MediaMetadataCompat.Builder();
        
        String artist = null;
        String title = null;
        if (lyricsData != null)
        {
            title = decode(lyricsData.getAttribute(LyricsAttributeType.SONG_TITLE_ATTRIBUTE), charset);
            artist = decode(lyricsData.getAttribute(LyricsAttributeType.ARTIST_NAME_ATTRIBUTE), charset);
        }
        
        // The track name is decoded with the platform default charset, not with the charset given
        // for the lyrics.
        String info = decode(midiStream.getTrackName(), null);
        
        StorageFile storageFile = midiStream.getStorageFile();
        String filename = (storageFile != null) ? storageFile.getName() : null;
        if (filename != null && filename.length() == 0)
            filename = null;
        
        // The title prefers the lyrics title, then the track name, then the file name. For
        // example, with no lyrics, an empty track name and the file song.mid, the title is
        // song.mid. It stays null when all three are absent.
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title != null ? title : (info != null ? info : filename));
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist != null ? artist : context.getString(R.string.app_name));
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title != null ? title : (info != null ? info : context.getString(R.string.app_name)));
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, filename);
        // The value is the length in microseconds divided by 1000, e.g. 180000000 gives 180000 ms.
        metaBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, midiStream.getLength() / 1000L);
        
        return metaBuilder.build();
    }
    
    /**
     * A null charset means the platform default charset.
     */
    private static String decode(byte[] bytes, Charset charset)
    {
        if (bytes == null || bytes.length == 0)
            return null;

        return charset != null ? new String(bytes, charset) : new String(bytes);
    }
}
