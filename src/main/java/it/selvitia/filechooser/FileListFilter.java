package it.selvitia.filechooser;

import java.io.File;
import java.io.Serializable;

/**
 * The file list filter interface which decide which files are enabled for selection in the list
 * view.
 */

public interface FileListFilter extends Serializable {

    /**
     * Decide which kind of {@link FileListItem} associate with {@code file} if any, otherwise
     * {@code null} to exclude it from the list.
     *
     * @param file the file to be analyzed.
     * @return the {@link FileListItem} associated with {@code file} who will be shown in the list,
     * or {@code null} if {@code file} should be excluded from the list.
     */

    FileListItem filter(File file);
}
