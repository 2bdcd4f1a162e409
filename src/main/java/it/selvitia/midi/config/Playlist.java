/*
 * Tracks where the current file sits inside a FileGroup and answers first, last, next and previous
 * in either list order or a shuffled order. order maps play positions to indices in
 * playlist.files, while index is the current file's position in playlist.files. setGroup, setMode
 * and setCurrent keep playlist, index and order consistent with each other, and a group that does
 * not contain the current file is dropped together with its order.
 */
package it.selvitia.midi.config;

import it.selvitia.midi.audio.FileGroup;
import it.selvitia.util.file.StorageFile;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

/**
 * Defines items that will be played
 */
public class Playlist {

    /* Play order of the elements of the current playlist */
    private ArrayList<Integer> order;

    /**
     * Files of the playlist. Null if there is none or if it does not
     * contain the current file.
     */
    private FileGroup playlist;

    /**
     * Current position in the playlist
     */
    private int index = -1;

    /**
     * The current file, used to find its position in the playlist.
     */
    private StorageFile current;

    /**
     * Ordering in which we should play and switch the tracks.
     */
    private PlayOrder mode = PlayOrder.NORMAL;

    /**
     * Build the new order based on the current list and current mode
     */
    private void rebuildOrder()
    {
        // Without a group there is nothing to order.
        if(playlist == null)
        {
            order = null;
            return;
        }

        int count = playlist.files.size();

        order = new ArrayList<Integer>(count);

        // Non-shuffle modes use the identity order, so play position equals file index.
        if(mode != PlayOrder.SHUFFLE) {
            for(int i = 0; i < count; ++i)
                order.add(i);
            return;
        }

        // Draws without replacement from the indices not yet used, giving each index exactly once;
        // with 3 files the draws are nextInt(3), nextInt(2), nextInt(1).
        Random rand = new Random();
        LinkedList<Integer> fileList = new LinkedList<Integer>();

        for(int i = 0; i < count; ++i)
            fileList.add(i);

        for(int i = 0; i < count; ++i)
        {
            int idx = rand.nextInt(count - i);
            order.add(fileList.remove(idx));
        }
    }

    /**
     * When no group is set, index keeps its previous value; a group that lacks the new file is
     * discarded with its order.
     */
    void setCurrent(StorageFile current) {
        this.current = current;

        if(current == null)
        {
            index = -1;
        } else if(playlist != null)
        {
            index = playlist.files.indexOf(current);

            if(index == -1)
            {
                playlist = null;
                order = null;
            }
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Relies on a non-empty group, which setGroup ensures by turning an empty group into null.
     */
    public StorageFile getFirst() {
        if(order != null && playlist != null)
            return playlist.files.get(order.get(0));
        return playlist != null ? playlist.files.get(0) : null;
    }

    public StorageFile getLast() {
        if(order != null && playlist != null)
            return playlist.files.get(order.get(playlist.files.size() - 1));

        return playlist != null? playlist.files.get(playlist.files.size() - 1) : null;
    }

    public StorageFile getNext() {
        if(order != null && playlist != null)
        {
            // Finds the play position of the current file index, e.g. order [2,0,1] with index 0
            // gives pos 1 and next file files[1].
            int pos = order.indexOf(index);

            if(pos < 0 || pos + 1 >= playlist.files.size())
                return null;

            return playlist.files.get(order.get(pos + 1));
        }

        if(index < 0 || index+1 >= playlist.files.size())
            return null;

        return playlist.files.get(index + 1);
    }

    public PlayOrder getMode() {
        return mode;
    }

    public FileGroup getGroup() {
        return playlist;
    }

    /**
     * Returns -1 when there is no group; 0 does not occur because setGroup replaces empty groups
     * with null.
     */
    public int size() {
        return playlist != null ? playlist.files.size() : -1;
    }

    public StorageFile getPrevious() {
        if(order != null && playlist != null)
        {
            int pos = order.indexOf(index);

            if(pos <= 0)
                return null;

            return playlist.files.get(order.get(pos - 1));
        }

        if(index <= 0)
            return null;

        return playlist.files.get(index - 1);
    }

    public StorageFile getCurrent() {
        return current;
    }

    /**
     * index is reset first, and the order is rebuilt last so that it matches whichever group
     * survives the checks.
     */
    void setGroup(FileGroup playlist) {
        if(playlist != null && playlist.files.size() == 0)
            playlist = null;

        this.playlist = playlist;
        index = -1;

        if(playlist != null && current != null) {
            index = playlist.files.indexOf(current);

            if(index == -1)
                this.playlist = null;
        }

        rebuildOrder();
    }

    /**
     * Rebuilds on every call, so setting SHUFFLE again draws a new order.
     */
    void setMode(PlayOrder order) {
        mode = order;

        rebuildOrder();
    }
}
