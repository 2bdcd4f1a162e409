package it.selvitia.midi.download;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A download requested through {@link DownloadHandler}, stored in the {@link DownloadDatabase}.
 * A null result means the download is still pending; 0 a successful download, -1 a successful
 * transfer whose file could not be renamed, any other value the system's failure reason.
 */
@Entity
public class Download {

    /**
     * The id given by the system DownloadManager.
     */
    @PrimaryKey
    public long downloadId;

    /**
     * The id of the requested item in the application.
     */
    public String appId;

    /**
     * The path of the downloaded file.
     */
    public String file;

    public String intentAction;

    public Integer result;

    public Download(long downloadId, String appId, String file, String intentAction, Integer result) {
        this.downloadId = downloadId;
        this.appId = appId;
        this.file = file;
        this.intentAction = intentAction;
        this.result = result;
    }

    /**
     * Two records are the same download when their download ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Download)) return false;
        return downloadId == ((Download) o).downloadId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(downloadId);
    }

    @NonNull
    @Override
    public String toString() {
        return "Download{" +
                "downloadId=" + downloadId +
                ", appId='" + appId + '\'' +
                ", file='" + file + '\'' +
                ", intentAction='" + intentAction + '\'' +
                ", result=" + result +
                '}';
    }
}
