/*
 * Checks an HTTPS URL and passes only on response code 200. Unless the settings require valid
 * certificates, it swaps in a TLS socket factory built on TrustAllManager and an
 * AllowAllHostnameVerifier. With that swap, any server certificate and host name is accepted. The
 * status text is the code and message, a timeout message, or the security exception's class and
 * message.
 */
package ua.cv.westward.networktools.check;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import ua.cv.westward.networktools.types.Settings;

public class HttpsCheck extends NetworkCheck {

    /**
     * Created once per check and reused in every TLS context that run builds.
     */
    final TrustManager[] trustManagers = new TrustManager[] {
            new TrustAllManager(this)
        };

    public HttpsCheck(Context context, Settings settings) {
        super(context, settings);
    }

    @Override
    public final void run(URI url, Map params) {
        String status;
        boolean success = false;
        
        try {
            HttpsURLConnection conn = (HttpsURLConnection)url.toURL().openConnection();
            try {
                conn.setConnectTimeout(getTimeout());
                conn.setReadTimeout(getTimeout());
                
                // Unless valid certificates are required, accept any server certificate and host name
                if((settings.flags & Settings.FLAG_VALID_CERTIFICATES) == 0) {
                    // A new TLS context is built on each run, with no key managers, so no client
                    // certificate is offered.
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, trustManagers, new SecureRandom());
                    conn.setSSLSocketFactory(sslContext.getSocketFactory());
                    conn.setHostnameVerifier(new AllowAllHostnameVerifier(this));
                }
                
                // The first call sends the request, and the second call on the next line reuses
                // that response.
                int HTTPRetCode = conn.getResponseCode();
                success = (HTTPRetCode == HttpURLConnection.HTTP_OK);
                status = "(" + Integer.toString(conn.getResponseCode()) + ") " + conn.getResponseMessage();
            }
            finally {
                conn.disconnect();
            }
        }
        catch(SocketTimeoutException e) {
            status = "Socket timeout";
        }
        catch(IOException e) {
            status = e.getMessage();
        }
        catch(GeneralSecurityException e) {
            status = "[" + e.getClass().getSimpleName() + "] " + e.getMessage();
        }
        
        result.setResult(success, status);
    }
    
}
