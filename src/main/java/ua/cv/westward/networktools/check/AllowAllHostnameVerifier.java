/*
 * Host name verifier that accepts every host name for any TLS session; it keeps its owning check
 * but never reads it.
 */
package ua.cv.westward.networktools.check;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier
implements HostnameVerifier {

    final HttpsCheck owner;
    
    AllowAllHostnameVerifier(HttpsCheck owner) {
        this.owner = owner;
    }
    
    public final boolean verify(String hostname, SSLSession session) {
        return true;
    }

}
