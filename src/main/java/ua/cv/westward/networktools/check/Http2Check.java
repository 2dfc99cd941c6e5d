/*
 * Runs an HTTP content check: it fetches the URL, requires status 200, and passes only if some
 * line of the body contains the expected text. The connection is set up first, with timeouts,
 * redirects, user agent and cookies. The body charset comes from the Content-Type header, then
 * from a charset declaration in the first buffered bytes, and otherwise from a default. The
 * outcome goes into the inherited result, and any IOException message becomes the status.
 */
package ua.cv.westward.networktools.check;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.model.ConnectionSettings;
import ua.cv.westward.networktools.model.Cookie;
import ua.cv.westward.networktools.model.CookieList;
import ua.cv.westward.networktools.types.Settings;

public class Http2Check extends NetworkCheck {

    public Http2Check(Context context, Settings settings) {
        super(context, settings);
    }

    /**
     * Reads the stream line by line in the given charset and stops at the first line holding the
     * response text. Text that spans a line break is never matched. The reader is closed in every
     * case, which also closes the stream passed in.
     */
    private static boolean containsResponse(InputStream in, String charset, String response) throws IOException {
        boolean success = false;
        
        final int bufferSize = 4096;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in, charset), bufferSize);
            
            String line;
            while((line = reader.readLine()) != null) {
                if(line.contains(response)) {
                  success = true;
                  break;
                }
            }
        }
        finally {
            if(reader != null) {
                reader.close();
            }
        }
        
        return success;
    }
    
    /**
     * Builds a fresh ConnectionSettings for each call, so detected encoding and cookies do not
     * carry over between runs.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void run(URI url, Map params) {
        String status;
        boolean success = false;
        
        try {
            ConnectionSettings connSettings = new ConnectionSettings();
            connSettings.timeouts.connectTimeout = getTimeout();
            connSettings.timeouts.keepAlive = true;
            
            // The expected text is stored under the key "Response", the same key that Http2Params
            // writes.
            final String expectedResponse = (String)params.get("Response");
            
            HttpURLConnection conn = null;
            
            try {
                conn = (HttpURLConnection)url.toURL().openConnection();
                conn.setConnectTimeout(connSettings.timeouts.connectTimeout);
                conn.setReadTimeout(connSettings.timeouts.readTimeout);
                conn.setInstanceFollowRedirects(true);
                
                // Sends the platform's default agent string as the User-Agent header.
                final String userAgent = System.getProperty("http.agent");
                conn.setRequestProperty("User-Agent", userAgent);
                
                // Before Froyo, keep-alive is turned off for the whole process through a system
                // property, not just for this connection.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    System.setProperty("http.keepAlive", "false");
                }
                
                // Serve cookies
                if(connSettings.cookies != null) {
                    CookieList cookies = connSettings.cookies;
                    String path = conn.getURL().getPath();
                    
                    // With cookies present but none that qualify, an empty Cookie header is still
                    // set.
                    if(cookies.items.size() != 0) {
                        StringBuilder sb = new StringBuilder();
                        for(Cookie entry : (List<Cookie>)cookies.items) {
                            String entryPath = entry.path == null ? "" : entry.path;
                            
                            // A cookie qualifies when its path is empty, "/", or a prefix of the
                            // request path, and it has not yet expired. For example, path "/app"
                            // matches the request "/app/x".
                            if((entryPath == null 
                                    || entryPath.equals("/") 
                                    || path.regionMatches(0, entryPath, 0, entryPath.length()))
                                        && (entry.expires == null || new Date().compareTo(entry.expires) <= 0)) {
                                // Joins the qualifying cookies into a single header, for example
                                // "a=1; b=2".
                                if(sb.length() > 0) {
                                    sb.append("; ");
                                }
                                
                                sb.append(entry.name);
                                sb.append('=');
                                sb.append(entry.value);
                            }
                        }
                        
                        // Headers can only be set before the connection opens, so this step must
                        // come before getResponseCode.
                        try {
                            conn.setRequestProperty("Cookie", sb.toString());
                        }
                        catch (IllegalStateException e) {
                            throw new IOException("Illegal State! Cookies cannot be set on a URLConnection that is already connected. ");
                        }
                    }
                }
                
                // Check for valid response code, only 200 is considered valid
                int responseCode = conn.getResponseCode();
                // A non-200 code, even after redirects, ends the check through the IOException
                // handler, and the status becomes, for example, "(404) Not Found".
                if(responseCode != HttpURLConnection.HTTP_OK) {
                    throw new ConnectException(String.format(Locale.US, "(%d) %s", responseCode, conn.getResponseMessage()));
                }
                
                // Detect page encoding for parse response body
                if(connSettings.encoding == null) {
                    // Retrieve encoding from HTTP header
                    final String contentType = conn.getContentType();
                    if(contentType != null) {
                        // The charset found in the header is trimmed and upper-cased, for example
                        // " utf-8" becomes "UTF-8".
                        Matcher m = ConnectionSettings.CHARSET_PATTERN.matcher(contentType);
                        if(m.find()) {
                            connSettings.encoding = m.group(1).trim().toUpperCase(Locale.US);
                            Log.d("HttpClient", "Encoding " + connSettings.encoding + " detected from HTTP header");
                        }
                    }
                }
                
                // Buffering makes mark and reset possible, so the start of the body can be
                // inspected without losing it.
                BufferedInputStream in = new BufferedInputStream(conn.getInputStream(), 1024);
                
                String charset;
                if(connSettings.encoding != null) {
                    charset = connSettings.encoding;
                }
                else {
                    // Retrieve encoding from html meta
                    int len = Math.min(in.available(), 1024);
                    byte[] buffer = new byte[len];
                    in.mark(len);
                    int bytesRead = in.read(buffer, 0, len);
                    // Rewinds to the marked start, so containsResponse still reads the whole body.
                    in.reset();
                    String html = new String(buffer, 0, bytesRead);
                    Matcher m = ConnectionSettings.CHARSET_PATTERN.matcher(html);
                    if (m.find()){
                        connSettings.encoding = m.group(1).trim().toUpperCase(Locale.US);
                        Log.d("HttpClient", "Encoding " + connSettings.encoding + " detected from HTML meta tag");
                        charset = connSettings.encoding;
                    }
                    else {
                        Log.d("HttpClient", "Encoding isn't detected, used default");
                        // With no charset in the header or the first bytes, the default encoding
                        // from the settings is used.
                        charset = connSettings.timeouts.defaultEncoding;
                    }
                }
                
                if(containsResponse(in, charset, expectedResponse)) {
                    status = getString(R.string.msg_http2_result_ok);
                    success = true;
                }
                else {
                    status = getString(R.string.msg_http2_result_err);
                }
            }
            finally {
                // The connection is released whether the check passed, failed or threw.
                if(conn != null) {
                    conn.disconnect();
                }
            }
        }
        catch(IOException e) {
            status = e.getMessage();
        }
        
        // This is the only place the outcome is stored, covering success, no match and error.
        result.setResult(success, status);
    }

}
