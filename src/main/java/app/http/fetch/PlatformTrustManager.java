/*
 * Adapts the platform's default X509 trust manager. Client checks delegate directly. Server checks
 * delegate too, but any CertificateException, including the one thrown when no delegate was found,
 * is passed to errorHandler, and the chain is accepted when it returns true.
 */
package app.http.fetch;

import android.util.Log;

import app.DebugFlags;
import app.crash.CrashReporting;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PlatformTrustManager implements X509TrustManager {
    
    /**
     * Null when the factory could not be created or offered no X509TrustManager; checks then fail
     * with CertificateException.
     */
    private X509TrustManager trustManager;
    private CertificateErrorHandler errorHandler;

    PlatformTrustManager() {
        TrustManagerFactory tmf;
        try {
            final String defaultType = TrustManagerFactory.getDefaultAlgorithm();
            tmf = TrustManagerFactory.getInstance(defaultType);
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
        } catch (NoSuchAlgorithmException e) {
            CrashReporting.logException(e);
            return;
        } catch (KeyStoreException e) {
            CrashReporting.logException(e);
            return;
        }

        final TrustManager trustManagers[] = tmf.getTrustManagers();
        if (trustManagers != null) {
            // Takes the first X509TrustManager in the factory's order.
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    this.trustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
        }
        if (trustManager == null) {
            if (DebugFlags.DEBUG) Log.e("X509TrustManager", "Unable to get X509TrustManager");
        }
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        if (trustManager == null) {
            throw new CertificateException("Unable to get default trust manager");
        }
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(final X509Certificate chain[], final String authType) throws CertificateException {
        try {
            if (trustManager == null) {
                throw new CertificateException("Unable to get default trust manager");
            }
            trustManager.checkServerTrusted(chain, authType);
        }
        catch (CertificateException e) {
            // With no handler, or one that declines, the original exception propagates and the
            // handshake fails.
            if (errorHandler == null || !errorHandler.shouldTrust(chain, authType)) {
                throw e;
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }

}
