/*
 * Checks an HTTP URL by sending one request with the check's connect and read timeout. It succeeds
 * only when the response code is 200. The status text is the code and message, or the error text
 * if the request failed.
 */
package ua.cv.westward.networktools.check;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.Map;

import ua.cv.westward.networktools.types.Settings;

public class HttpCheck extends NetworkCheck {

    public HttpCheck(Context context, Settings settings) {
        super(context, settings);
    }

    @Override
    public final void run(URI url, Map params) {
        String status;
        boolean success = false;
        
        try {
            HttpURLConnection conn = (HttpURLConnection)url.toURL().openConnection();
            try {
                conn.setConnectTimeout(getTimeout());
                conn.setReadTimeout(getTimeout());
                
                // Asking for the response code is what sends the request.
                int HTTPRetCode = conn.getResponseCode();
                success = (HTTPRetCode == HttpURLConnection.HTTP_OK);
                
                // For example, "(503) Service Unavailable".
                status = "(" + Integer.toString(HTTPRetCode) + ") " + conn.getResponseMessage();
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
        
        result.setResult(success, status);
    }

}
