package it.selvitia.midi.play;

import it.selvitia.util.file.StorageFile;

/**
 * A {@link SoundPlayer} that plays a sound from {@link StorageFile}.
 */
public abstract class StoragePlayer extends SoundPlayer {

    /**
     * The {@link StorageFile} being played.
     */
    protected final StorageFile storageFile;

    protected StoragePlayer(int handle, boolean streaming, StorageFile file) throws SoundException {
        super(handle, streaming);
        storageFile = file;
    }

    public StorageFile getStorageFile() {
        return storageFile;
    }

}
