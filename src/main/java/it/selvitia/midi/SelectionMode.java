package it.selvitia.midi;

import com.midi.android.R;

import app.FileUtils;

import it.selvitia.filechooser.FileListFilter;
import it.selvitia.filechooser.FileListItem;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Files that can be selected in the file chooser for soundfonts: every file, or only the sound
 * banks the MIDI synthesizer loads. Hidden files are never listed; other files are listed disabled.
 */
public enum SelectionMode implements FileListFilter {

    ALL_FILES(null),

    MIDI_FILES(Arrays.asList("sf2", "sfz"));

    /**
     * Lower case extensions without the dot, or null for every file.
     */
    private final List<String> extensions;

    SelectionMode(List<String> extensions) {
        this.extensions = extensions;
    }

    @Override
    public FileListItem filter(File file) {
        if (file.getName().startsWith("."))
            return null;

        if (file.isDirectory())
            return new FileListItem(file, FileListItem.TYPE_DIRECTORY, R.drawable.baseline_folder_24, 0);

        if (extensions == null || extensions.contains(FileUtils.getExtension(file)))
            return new FileListItem(file, FileListItem.TYPE_FILE_ENABLED, R.drawable.baseline_audio_file_24, 0);

        return new FileListItem(file, FileListItem.TYPE_FILE_DISABLED, R.drawable.baseline_audio_file_24, R.color.navigation_icon_disabled);
    }
}
