package it.selvitia.midi.download;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;

import app.DebugFlags;

import it.selvitia.midi.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Handle downloads requested through the system {@link android.app.DownloadManager} of this
 * application. It monitors every download requested through the {@link #requestDownload} method.
 * Checks the download end, eventually update the result (possibly with a failure reason), and put
 * it in {@link #finishedDownloads}.
 */
public class DownloadHandler {

    /**
     * Result of the {@link #requestDownload} method.
     */
    public enum RequestResult {
        /**
         * The download request was successfully enqueued.
         */
        OK,

        /**
         * The file is already downloaded.
         */
        ALREADY_PRESENT,

        /**
         * The download is already requested (pending or not yet removed from the finished list).
         */
        ALREADY_REQUESTED,

        /**
         * The {@code <file>-tmp} file could not be deleted.
         */
        FILE_ERROR,

        /**
         * The handler is not initialized yet.
         */
        GENERIC_ERROR
    }

    /**
     * The single instance of this class.
     */
    private static DownloadHandler instance;

    /**
     * The live data of the list of finished download. You can observe it to update your ui when
     * the donwloads are finished, but you <em>must</em> remove the observer when it is no more
     * useful. In general the {@link #removeFinished} method is used to release the finished
     * downloads once processed by the application.
     */
    public final MutableLiveData<List<Download>> finishedDownloads = new MutableLiveData<>();

    /**
     * The app on which this instance was created.
     */
    private final Application application;

    /**
     * The executor to use for async jobs.
     */
    private final Executor executor;

    /**
     * The handler to run anything on the main thread.
     */
    private final Handler mainHandler;

    /**
     * The {@link android.app.DownloadManager}.
     */
    private final DownloadManager downloadManager;

    /**
     * The {@link DownloadDatabase} instance.
     */
    private DownloadDatabase database;

    /**
     * The {@link DownloadDao} instance.
     */
    private DownloadDao dao;

    /**
     * The list of pending downloads.
     */
    private final List<Download> pendingDownloads = new ArrayList<>();

    /**
     * The {@link BroadcastReceiver} that listen for the downloads end.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (DebugFlags.DEBUG)
                Log.d("DownloadHandler", "Received intent: " + intent);

            // if the finished downloads live data was not ready, we should ignore this intent.
            if (finishedDownloads.getValue() == null)
                return;

            // A missing extra yields 0. That id is still queried, and only an id matching an entry
            // of pendingDownloads changes any state.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (DebugFlags.DEBUG)
                Log.d("DownloadHandler", "Download ID: " + downloadId);

            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                checkDownloads(Collections.singletonList(downloadId));

            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
                // Nothing is done on notification click
            }
        }
    };

    /**
     * Create a new instance on the given app. It will do a check of pending requests on existing
     * records in the {@link DownloadDatabase}.
     *
     * @param app the app on which creare the instance
     */
    private DownloadHandler(Application app) {
        application = app;
        // One thread runs every database task in submission order, so the build that sets dao
        // always runs before any insert, update or delete queued later.
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

        // Register the receiver for finished downloads
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // The receiver is registered before the database load. Broadcasts that arrive while the
        // handler is not ready are dropped by onReceive, and the check of every pending id after
        // the load covers those downloads.
        // The completion broadcast comes from the system's download provider, another app, so the
        // receiver is exported.
        if (Build.VERSION.SDK_INT >= 26)
            app.registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        else
            app.registerReceiver(downloadReceiver, intentFilter);

        // Build the database, fetch all records and look for pending downloads
        executor.execute(() -> {
            // Database work stays on the executor, and the getAll below is a blocking read.
            database = Room.databaseBuilder(app, DownloadDatabase.class, "downloads-db").build();
            dao = database.downloadDao();
            List<Download> allDownloads = dao.getAll();
            List<Download> finished = new ArrayList<>();
            List<Long> pending = new ArrayList<>();
            for (Download download : allDownloads) {
                // A stored result, whether 0, -1 or a system reason code, marks a finished
                // download that stays in the database until removeFinished deletes it; null marks
                // one still pending.
                if (download.result != null) {
                    finished.add(download);
                } else {
                    pendingDownloads.add(download);
                    pending.add(download.downloadId);
                }
            }
            if (DebugFlags.DEBUG) {
                Log.d("DownloadHandler", "Pending downloads: " + pendingDownloads);
                Log.d("DownloadHandler", "Finished downloads: " + finished);
            }
            // Post the result on the UI thread, where the live data must be initialized.
            // Also check the status of the pending downloads.
            mainHandler.post(() -> {
                finishedDownloads.setValue(finished);
                // When there are no pending records, the system is not queried at all.
                if (!pending.isEmpty()) {
                    checkDownloads(pending);
                }
            });
        });
    }

    /**
     * Return the single instance of this class.
     *
     * @param app the app to use to initialize the instance; it is used only at the first
     *            invocation
     * @return the instance of this class
     */
    public static DownloadHandler getInstance(Application app) {
        // Only the first app passed in is used; later calls return the existing instance and
        // ignore their argument.
        if (instance == null)
            instance = new DownloadHandler(app);
        return instance;
    }

    /**
     * Check the state of downloads identified by the given download ids. <br>
     * Successfully finished downloads are checked for correctly renaming the {@code <tmp>}
     * temporary file, that was originally requested to the DownloadManager.
     *
     * @param downloadIds the download ids to check
     */
    private void checkDownloads(List<Long> downloadIds) {
        if (DebugFlags.DEBUG)
            Log.d("DownloadHandler", "Checking downloads: " + downloadIds);

        // This local list shadows the finishedDownloads field, which is reached below as
        // DownloadHandler.this.finishedDownloads.
        List<Download> finishedDownloads = new ArrayList<>();

        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(toLongArray(downloadIds));
            cursor = downloadManager.query(query);

            // Check the status of every download and add it to the finished downloads list if
            // successful or failed.
            while (cursor.moveToNext()) {
                long downloadId = cursor.getLong(
                        cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));

                // Search for the download associated to this id
                for (Iterator<Download> iterator = pendingDownloads.iterator(); iterator.hasNext(); ) {
                    Download download = iterator.next();

                    if (download.downloadId == downloadId) {
                        if (DebugFlags.DEBUG)
                            Log.d("DownloadHandler", "Checking download: " + download);

                        File file = new File(download.file);
                        File tmpFile = new File(download.file + "-tmp");

                        // Only successful and failed rows end a download here. Any other status
                        // leaves it in pendingDownloads with a null result, to be checked on a
                        // later broadcast or at the next startup load.
                        final int status = cursor.getInt(
                                cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            if (DebugFlags.DEBUG)
                                Log.d("DownloadHandler", "Download successful");

                            // Result 0 means the file now has its final name, and -1 marks a
                            // completed transfer whose -tmp file is missing or could not be
                            // renamed. A failure stores the system reason code instead, so only
                            // null means still pending.
                            if (tmpFile.exists() && tmpFile.renameTo(file)) {
                                download.result = 0;
                            } else {
                                download.result = -1;
                            }
                            finishedDownloads.add(download);
                            // Leaving pendingDownloads makes a repeated broadcast for this id a
                            // no-op. This appId can be requested again once removeFinished drops
                            // the result.
                            iterator.remove();
                            break;

                        } else if (status == DownloadManager.STATUS_FAILED) {
                            final int reason = cursor.getInt(
                                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
                            if (DebugFlags.DEBUG)
                                Log.d("DownloadHandler", "Download failed, reason=" + reason);
                            download.result = reason;
                            finishedDownloads.add(download);
                            iterator.remove();
                            break;
                        }
                        // Download still in progress: stop searching for this id
                        break;
                    }
                }
            }

        } catch (Exception e) {
            Log.e("DownloadHandler", Messages.getErrorMessage(e), e);

        } finally {
            // This block runs after an exception too, so downloads already marked before it are
            // still removed from the system, saved and published; those not yet reached stay
            // pending.
            if (cursor != null) {
                cursor.close();
            }

            // update the finished downloads records
            if (!finishedDownloads.isEmpty()) {

                // Remove finished downloads from the system DownloadManager
                int removed = downloadManager.remove(toIdArray(finishedDownloads));
                // remove() also makes the system delete the file at each download's recorded -tmp
                // path. A successful download was renamed before this point, so its final file is
                // kept, while any partial -tmp file of a failed one goes with it.
                if (DebugFlags.DEBUG)
                    Log.d("DownloadHandler", "Number of removed downloads: " + removed);

                // Update the records
                executor.execute(() -> dao.update(finishedDownloads));

                // Update the liveData
                List<Download> list = DownloadHandler.this.finishedDownloads.getValue();
                // New results are appended to the list already held, and that same object is
                // passed back. removeFinished, by contrast, works on a copy.
                if (list == null)
                    list = finishedDownloads;
                else
                    list.addAll(finishedDownloads);
                DownloadHandler.this.finishedDownloads.setValue(list);
            }
        }
    }

    /**
     * Return an array of long containing the download ids of the {@link Download} records
     * corresponding to the given {@code downloads}.
     */
    private static long[] toIdArray(List<Download> downloads) {
        // The ids come out in list order, one per Download.
        long[] array = new long[downloads.size()];
        for (int i = 0; i < array.length; i++) {
            Download d = downloads.get(i);
            array[i] = d.downloadId;
        }
        return array;
    }

    private static long[] toLongArray(List<Long> list) {
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++) {
            // A null element would throw NullPointerException when unboxed.
            Long l = list.get(i);
            array[i] = l;
        }
        return array;
    }

    /**
     * Remove the given download records from the finished downloads list. Intended to be called
     * after the results are acknowledged by the application.
     *
     * @param downloads the downloads to remove
     */
    public void removeFinished(List<Download> downloads) {
        // The copy is taken now because the delete runs later on the executor, so changes the
        // caller makes to its list afterwards do not alter which records are deleted.
        List<Download> toRemove = new ArrayList<>(downloads);
        List<Download> list = finishedDownloads.getValue();
        // Before the handler is ready nothing is removed, not even the stored records.
        if (list == null)
            return;
        // A new list is built instead of editing the held one; removeAll matches entries through
        // Download.equals.
        list = new ArrayList<>(list);
        list.removeAll(downloads);
        finishedDownloads.setValue(list);
        executor.execute(() -> dao.delete(toRemove));
    }

    /**
     * Request a new download, checking if the same was already requested or existing on the device.
     * If it was requested no new request is made. <br>
     * The download is requested to a {@code <file>-tmp} file that is renamed after the download
     * termination if successful.
     *
     * @param uri          the uri to download from
     * @param description  the description of the download to show in the system download service
     * @param fileType     the file type, intended for the {@link Context#getExternalFilesDir}
     *                     method
     * @param relativePath the relative path, intended for the
     *                     {@link DownloadManager.Request#setDestinationInExternalFilesDir} method
     * @param appId        the application id that requests this download
     * @param intentAction the intent action stored with the download record
     * @return a result indicating success or error reason
     */
    public RequestResult requestDownload(Uri uri, String description,
                                         String fileType,
                                         String relativePath, String appId,
                                         String intentAction) {

        if (DebugFlags.DEBUG)
            Log.d("DownloadHandler", "download() called with: uri = [" + uri + "], " +
                    "description = [" + description +
                    "], dirType = [" + fileType + "], " +
                    "subPath = [" + relativePath + "], appId = [" + appId +
                    "], intentAction = [" + intentAction + "]");

        // Not initialized yet
        if (finishedDownloads.getValue() == null)
            return RequestResult.GENERIC_ERROR;

        // First check if there is a pending download for this appId. In this case a new download
        // request must be ignored.
        for (Download pendingDownload : pendingDownloads) {
            if (pendingDownload.appId.equals(appId))
                return RequestResult.ALREADY_REQUESTED;
        }

        // After that, check for finished downloads which can still be not notified to the app.
        for (Download finishedDownload : finishedDownloads.getValue()) {
            if (finishedDownload.appId.equals(appId))
                return RequestResult.ALREADY_REQUESTED;
        }

        // Now we can check if a file with this name is already present.
        String filePath = application.getExternalFilesDir(fileType) + File.separator + relativePath;
        // Example: if getExternalFilesDir(fileType) gives <dir> and relativePath is "songs/a.mid",
        // file is <dir>/songs/a.mid and tmpFile is <dir>/songs/a.mid-tmp.
        File file = new File(filePath);
        File tmpFile = new File(filePath + "-tmp");
        // An existing final file stops a new request. The appId checks run first, so a download
        // still tracked reports ALREADY_REQUESTED even if its file exists.
        if (file.exists()) {
            // File already exists
            return RequestResult.ALREADY_PRESENT;

        } else if (tmpFile.exists()) {
            // A leftover <tmp> file: try to delete it and return error otherwise.
            if (!tmpFile.delete()) {
                // A leftover -tmp file that cannot be deleted stops the request before anything is
                // enqueued or recorded.
                return RequestResult.FILE_ERROR;
            }
        }

        // Enqueue the new download request
        DownloadManager.Request req = new DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDescription(description)
                .setDestinationInExternalFilesDir(application, fileType, relativePath + "-tmp");
        // The destination is relativePath plus "-tmp", the same name as tmpFile above and as the
        // name checkDownloads rebuilds from download.file; if these suffixes differ, a successful
        // download is never renamed and ends with result -1.
        long downloadId = downloadManager.enqueue(req);
        if (DebugFlags.DEBUG)
            Log.d("DownloadHandler", "Request enqueued with id " + downloadId);

        // Insert a new Download record for this request
        Download download = new Download(downloadId, appId, filePath, intentAction, null);
        // The record is inserted asynchronously but added to pendingDownloads at once, so a second
        // request for the same appId is refused even before the insert has run.
        executor.execute(() -> dao.insert(download));
        pendingDownloads.add(download);

        return RequestResult.OK;
    }

    /**
     * Search and return a previously downloaded file. A file is previously downloaded if the file
     * exists on the intended directory with the given path. Note that the downloaded file is first
     * named {@code <file>-tmp}, and if success is renamed to {@code <file>}. This method searches
     * for the second filename.
     *
     * @param fileType     the file type, intended for the {@link Context#getExternalFilesDir}
     *                     method
     * @param relativePath the relative path, intended for the
     *                     {@link DownloadManager.Request#setDestinationInExternalFilesDir} method
     * @return the found file or null if not found
     */
    public File findDownloadedFile(String fileType, String relativePath) {
        // The path is built exactly as in requestDownload, so a file still under its -tmp name is
        // not reported.
        String filePath = application.getExternalFilesDir(fileType) + File.separator + relativePath;
        File file = new File(filePath);
        if (!file.exists())
            return null;
        return file;
    }

}
