/*
 * Callback deciding whether a certificate chain that failed validation is accepted.
 */
package app.http.fetch;

import java.security.cert.X509Certificate;

public interface CertificateErrorHandler {

    boolean shouldTrust(final X509Certificate[] certs, final String authType);

}
