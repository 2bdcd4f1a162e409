/*
 * Holds a public, mutable list of storage files, taken as given from the constructor's list.
 */
package it.selvitia.midi.audio;

import it.selvitia.util.file.StorageFile;

import java.util.List;

public class FileGroup {
    public List<StorageFile> files;

    public FileGroup(String groupName, List<StorageFile> files) {
        this.files = files;
    }
}
