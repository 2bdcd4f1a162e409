/*
 * Loads the list of downloadable SoundFonts from the Firestore collection soundfont once, at
 * construction, and publishes it through soundFontsLiveData in ascending download size. After a
 * successful load it also feeds downloadsLiveData with the handler's finished downloads, keeping
 * only those whose appId is one of the fetched document ids. Index-based methods turn a position
 * in that list into a local file or a download request. The last fetch time, kept in
 * DownloadSettings, decides whether a later construction reads from the local cache or from the
 * server.
 */
package it.selvitia.midi.soundfont;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.midi.android.R;

import app.DebugFlags;
import it.selvitia.midi.Messages;
import it.selvitia.midi.download.Download;
import it.selvitia.midi.download.DownloadHandler;
import it.selvitia.util.preferences.SettingsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** ViewModel che fornisce {@link #soundFontsLiveData} in download dal Firestore DB e gli {@link #downloadsLiveData}
 * relativi ai download completati.
 **/
public class SoundFontViewModel extends AndroidViewModel {

    private static final String TAG = "SoundFontFirestoreViewM";

    /**
     * Cache lifetime in debug builds; other builds use 86400 seconds, one day.
     */
    private static final int CACHE_VALIDITY_DEBUG_SECONDS = 120;

    private final DownloadHandler downloadManager;

    private final DownloadSettings settings;

    MutableLiveData<List<FirestoreSoundFont>> soundFontsLiveData;

    MediatorLiveData<List<Download>> downloadsLiveData;

    /**
     * Ids of every document mapped so far. The downloads filter keeps only downloads whose appId
     * is in this set.
     */
    private final HashSet<String> fetchedDocumentIds = new HashSet<>();

    public SoundFontViewModel(Application application) {
        super(application);

        soundFontsLiveData = new MutableLiveData<>();
        downloadsLiveData = new MediatorLiveData<>();

        downloadManager = DownloadHandler.getInstance(application);

        // Fetch from DB
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        settings = new DownloadSettings();
        settings.initialize(application);
        final long now = System.currentTimeMillis();
        boolean fromCache;
        {
            long fetchTime = settings.fetchTime.getValue();
            // In milliseconds: 1000 * 86400 = 86,400,000, which is within int range.
            long cacheValidity = 1000 * (DebugFlags.DEBUG ? CACHE_VALIDITY_DEBUG_SECONDS : 86400);
            // A fetch time of 0 means never fetched and sends the query to the server. Example: a
            // fetch 30 minutes ago gives now - fetchTime = 1,800,000 ms, under 86,400,000, so the
            // cache is read.
            fromCache = fetchTime != 0 && now - fetchTime < cacheValidity;
        }
        db.collection("soundfont")
                .orderBy("size_download_mb")
                .get(fromCache ? Source.CACHE : Source.DEFAULT)
                .addOnSuccessListener((OnSuccessListener<QuerySnapshot>) snapshots -> {
                    if (DebugFlags.DEBUG) Log.d(TAG, "Query success, from cache=" + fromCache);
                    try {

                        List<FirestoreSoundFont> ts = new ArrayList<>();
                        for (QueryDocumentSnapshot s : snapshots) {
                            Log.d(TAG, s.getId() + " => " + s.getData());
                            FirestoreSoundFont t = s.toObject(FirestoreSoundFont.class);
                            // documentId is not a document field, so it is copied from the
                            // snapshot here.
                            t.documentId = s.getId();
                            ts.add(t);
                            fetchedDocumentIds.add(t.documentId);
                        }
                        soundFontsLiveData.setValue(ts);

                        // Only a server read refreshes the fetch time. Stamping cache reads would
                        // keep the cache valid forever. now was taken before the query was sent.
                        if (!fromCache) {
                            settings.fetchTime.setValue(now);
                            settings.save();
                        }

                        // Registered only after the list arrives, so downloads are filtered
                        // against the fetched ids. Each change of finishedDownloads publishes a
                        // newly filtered list, and a null value becomes an empty list.
                        downloadsLiveData.addSource(downloadManager.finishedDownloads, downloads -> {
                            List<Download> ds = new ArrayList<>();
                            if (downloads != null)
                                for (Download d : downloads)
                                    if (fetchedDocumentIds.contains(d.appId))
                                        ds.add(d);
                            downloadsLiveData.setValue(ds);
                        });
                    }
                    catch (Exception e) {
                        Log.e(TAG, Messages.getErrorMessage(e), e);
                    }
                })
                .addOnFailureListener((OnFailureListener) e -> {
                    // A failed query is only logged, in debug builds. soundFontsLiveData then
                    // stays without a value and the downloads source is never attached.
                    if (DebugFlags.DEBUG) Log.d(TAG, "Error getting documents from cache", e);
                });
    }

    /** Ritorna il {@link FirestoreSoundFont} a posizione indicata (come presentato in lista di
     * {@link #soundFontsLiveData}
     *
     * @param index posizione
     * @return istanza di {@link FirestoreSoundFont} o null, se non disponibile
     */
    private FirestoreSoundFont getSoundFontAt(int index) {
        List<FirestoreSoundFont> ts = soundFontsLiveData.getValue();
        if (ts == null || ts.size() <= index)
            return null;
        return ts.get(index);
    }

    @Override
    protected void onCleared() {
        if (DebugFlags.DEBUG) Log.d(TAG, "onCleared");
        super.onCleared();
    }

    /** Invocato per rimuovere i download terminati indicati
     */
    public void enqueueDownloads(List<Download> removed) {
        this.downloadManager.removeFinished(removed);
    }

    /** Ritorna il {@link File} in cui il SoundFont a posizione indicata e' stato salvato, se
     * e solo se e' stato correttamente scaricato.
     *
     * @param index indice del SoundFont nella lista di {@link #soundFontsLiveData}
     * @return istanza di {@link File} o null, se non disponibile
     */
    File getSoundFontFileAt(int index) {
        FirestoreSoundFont t = getSoundFontAt(index);
        File res = null;
        if (t != null) {
            res = toLocalFile(t);
        }
        if (res != null) {
            res = downloadManager.findDownloadedFile("soundfont", res.getName());
        }
        return res;
    }

    /**
     * The path is named after the SoundFont name, so name Piano gives soundfont/Piano.sf2 under
     * the app's external files folder. getExternalFilesDir returns null when shared storage is
     * unavailable, and this method then returns null too.
     */
    private File toLocalFile(FirestoreSoundFont t) {
        File db = getApplication().getExternalFilesDir("soundfont");
        if (db == null)
            return null;
        return new File(db, t.name + ".sf2");
    }

    /**
     * Returns GENERIC_ERROR for a position outside the loaded list, FILE_ERROR when there is no
     * external folder, and otherwise the handler's own result. documentId is passed as the
     * download's app id, and the downloadsLiveData filter matches that id against
     * fetchedDocumentIds.
     */
    DownloadHandler.RequestResult startDownload(int index) {
        Context context = getApplication();
        FirestoreSoundFont t = getSoundFontAt(index);
        if (t == null)
            return DownloadHandler.RequestResult.GENERIC_ERROR;
        File localFile = toLocalFile(t);
        if (localFile == null)
            return DownloadHandler.RequestResult.FILE_ERROR;
        return downloadManager.requestDownload(
                Uri.parse(t.uriDownload),
                context.getString(R.string.soundfont_download_notification_description),
                "soundfont",
                localFile.getName(),
                t.documentId,
                null);
    }

    public static class DownloadSettings extends SettingsManager {

        /**
         * Defaults to 0, the value the constructor treats as never fetched.
         */
        public final LongSetting fetchTime = new LongSetting("firestore_soundfonts_fetch_time", 0L);

        public DownloadSettings() {
            super("soundfont_download_settings");
        }

    }

}
