/*
 * Trust manager whose client and server checks accept any certificate chain by never throwing.
 * HttpsCheck puts it into a TLS context when valid certificates are not required.
 */
package ua.cv.westward.networktools.check;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

    final HttpsCheck owner;
    
    TrustAllManager(HttpsCheck owner) {
        this.owner = owner;
    }

    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    public final void checkClientTrusted(X509Certificate[] certs, String authType) {
        // Ignore.
    }

    /**
     * Returning without an exception is what marks the server chain as trusted.
     */
    public final void checkServerTrusted(X509Certificate[] certs, String authType) {
        // Ignore.
    }

}
