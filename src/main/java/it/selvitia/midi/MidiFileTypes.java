package it.selvitia.midi;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Extensions (lower case, without the dot) of the files offered as MIDI files.
 */
public class MidiFileTypes {

    /** Standard MIDI files and karaoke MIDI files. */
    public static final List<String> DEFAULT_EXTENSIONS = Collections.unmodifiableList(Arrays.asList(
            "mid", "midi", "kar"));

    /** The default extensions plus the less common containers of standard MIDI data. */
    public static final List<String> EXTENDED_EXTENSIONS = Collections.unmodifiableList(Arrays.asList(
            "mid", "midi", "kar", "rmi", "smf"));

    /** The extensions of the files a folder's playlist is made of. */
    public static final List<String> extensions = DEFAULT_EXTENSIONS;

    private MidiFileTypes() {
    }
}
