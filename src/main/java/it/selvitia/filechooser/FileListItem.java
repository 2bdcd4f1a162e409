/*
 * An immutable row of the file list, holding the file, its row type and its icon with tint. The
 * type constants are layout resource ids, which FileListAdapter uses both as view types and as the
 * layouts it inflates. Parcelable support writes the absolute path followed by three ints, and the
 * Parcel constructor reads them back in the same order.
 */
package it.selvitia.filechooser;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A row to be shown in the file list view, it contains the file and the view configuration for it.
 */

public class FileListItem implements Parcelable {
    /**
     * Using layout ids as type values lets the adapter inflate a row straight from its type.
     */
    public static final int TYPE_DIRECTORY = R.layout.list_directory;
    public static final int TYPE_FILE_ENABLED = R.layout.list_file_enabled;
    public static final int TYPE_FILE_DISABLED = R.layout.list_file_disabled;
    public static final int TYPE_HEADER = R.layout.list_file_header;

    public final File file;
    public final int type;
    public final int iconRes;
    public final int iconTint;

    public FileListItem(File file, int type, int iconRes, int iconTint) {
        this.file = file;
        this.type = type;
        this.iconRes = iconRes;
        this.iconTint = iconTint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the fields here must match the order in which the Parcel constructor reads
        // them.
        dest.writeString(file.getAbsolutePath());
        dest.writeInt(type);
        dest.writeInt(iconRes);
        dest.writeInt(iconTint);
    }

    public FileListItem(Parcel in) {
        // The file is rebuilt from its absolute path, and the ints are read in the order
        // writeToParcel wrote them.
        file = new File(in.readString());
        type = in.readInt();
        iconRes = in.readInt();
        iconTint = in.readInt();
    }

    public static final Creator<FileListItem> CREATOR = new Creator<FileListItem>() {
        @Override
        public FileListItem createFromParcel(Parcel in) {
            return new FileListItem(in);
        }

        @Override
        public FileListItem[] newArray(int size) {
            return new FileListItem[size];
        }
    };
}
