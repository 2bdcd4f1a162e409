/*
 * Checks in the background whether the MoPub ad host answers, and reports a ConnectivityResult to
 * one listener on the main thread. checkConnectivity runs at most one AsyncTask at a time, and the
 * task clears itself on completion so a new check can start; clearListener drops the listener so
 * late results go nowhere.
 */
package it.selvitia.ads.mopub;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.mopub.common.Constants;

import app.DebugFlags;
import app.NetworkUtils;

import app.http.fetch.FetchResult;
import app.http.fetch.HttpUrlConnectionFetcher;

public class MoPubNetworkChecker {
    private final Application application;
    private ConnectivityCheckTask connectivityTask;
    private ConnectivityListener listener;

    public enum ConnectivityResult {
        NETWORK_OK,
        NO_INTERNET_CONNECTION,
        NO_CONNECTIVITY
    }

    public interface ConnectivityListener {
        void onConnectivityChecked(ConnectivityResult result);
    }

    public MoPubNetworkChecker(Application application, ConnectivityListener listener) {
        this.application = application;
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Ignored while a check is running; the caller gets that check's result instead.
     */
    public void checkConnectivity() {
        if (connectivityTask != null) {
            return;
        }

        connectivityTask = new ConnectivityCheckTask();
        connectivityTask.execute();
    }

    private class ConnectivityCheckTask extends AsyncTask<Void, Void, ConnectivityResult> {

        @Override
        protected ConnectivityResult doInBackground(Void... params) {
            // With no active network, the result is NO_INTERNET_CONNECTION and no request is made.
            if (!NetworkUtils.isNetworkAvailable(application)) {
                return ConnectivityResult.NO_INTERNET_CONNECTION;
            }

            HttpUrlConnectionFetcher fetcher = new HttpUrlConnectionFetcher();
            FetchResult answer;
            try {
                // Any answer, whatever its content, counts as NETWORK_OK; only an exception gives
                // NO_CONNECTIVITY.
                answer = fetcher.fetch("https://" + Constants.HOST + "/m/open", false, null);
            }
            catch (Exception e) {
                if (DebugFlags.DEBUG) {
                    Log.i("MoPubNetworkChecker", "Got exception while fetching URL", e);
                }

                return ConnectivityResult.NO_CONNECTIVITY;
            }
            finally {
                // Stopped on every path, including failures.
                fetcher.stop();
            }

            if (DebugFlags.DEBUG) {
                Log.i("MoPubNetworkChecker", "Got answer: " + answer);
            }

            return ConnectivityResult.NETWORK_OK;
        }

        @Override
        protected void onPostExecute(ConnectivityResult result) {
            // Ignore results of a task that is no longer the current one
            if (connectivityTask != this) {
                return;
            }
            // Cleared before notifying, so the listener can start a new check from its callback.
            connectivityTask = null;

            if (listener != null) {
                listener.onConnectivityChecked(result);
            }
        }
    }
}
