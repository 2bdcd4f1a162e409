package it.selvitia.filechooser;

import app.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of {@link FileListFilter} which uses the file extension to decide whether
 * the file should be enabled or disabled.
 */

public class FileListFilterExtension implements FileListFilter {

    private final boolean showHidden;
    private final int directoryIconRes;
    private final int directoryIconTint;
    private final List<String> extensions;
    private final int enabledIconRes;
    private final int enabledIconTint;
    private final int disabledIconRes;
    private final int disabledIconTint;

    /**
     * Constructor.
     *
     * @param showHidden        true to show hidden files and directories.
     * @param directoryIconRes  the icon to be shown for directories.
     * @param directoryIconTint the color tint of the directories icon.
     * @param extensions        the file extensions to be allowed for selection.
     * @param enabledIconRes    the icon to be shown for allowed files.
     * @param enabledIconTint   the color tint of the allowed files icon.
     * @param disabledIconRes   the icon to be shown for not allowed files, if zero these files will
     *                           be not displayed.
     * @param disabledIconTint  the color tint of the not allowed files icon.
     */

    public FileListFilterExtension(boolean showHidden, int directoryIconRes, int directoryIconTint, List<String> extensions, int enabledIconRes, int enabledIconTint, int disabledIconRes, int disabledIconTint) {
        this.showHidden = showHidden;
        this.directoryIconRes = directoryIconRes;
        this.directoryIconTint = directoryIconTint;
        // A null list becomes empty, so no file is ever enabled. Only directories, and disabled
        // files if an icon is set, are listed.
        this.extensions = (extensions == null ? new ArrayList<String>() : extensions);
        this.enabledIconRes = enabledIconRes;
        this.enabledIconTint = enabledIconTint;
        this.disabledIconRes = disabledIconRes;
        this.disabledIconTint = disabledIconTint;
    }

    @Override
    public FileListItem filter(File file) {
        // The hidden check runs before the directory check, so hidden directories are excluded too
        // when showHidden is false.
        String name = file.getName();

        // Check for hidden file
        if (!showHidden && name.startsWith("."))
            return null;

        // Check for directory
        if (file.isDirectory())
            return new FileListItem(file, FileListItem.TYPE_DIRECTORY, directoryIconRes, directoryIconTint);

        // Check file extension
        String extension = FileUtils.getExtension(file);
        // Matching uses List.contains, i.e. exact, case-sensitive equality with the value returned
        // by FileUtils.getExtension.
        if (extensions.contains(extension))
            return new FileListItem(file, FileListItem.TYPE_FILE_ENABLED, enabledIconRes, enabledIconTint);

        // Assign to not allowed file type
        if (disabledIconRes != 0)
            return new FileListItem(file, FileListItem.TYPE_FILE_DISABLED, disabledIconRes, disabledIconTint);

        // With disabledIconRes set to 0, files that are not allowed are left out of the list
        // entirely.
        return null;
    }
}
