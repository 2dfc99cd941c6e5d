package ua.cv.westward.networktools.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public final class ConnectivityUtil {

    /**
     * Returns the active network, or null when there is none.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null; a missing manager then reads as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the trusted URL answers over HTTP.
     */
    public static boolean isTrustedUrl(String url) {
        try {
            // Any failure is caught below and reported as false: a malformed URL, a refused
            // connection or a timeout.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                // The connect and read timeouts are 10 s each, so one call can block for about 20
                // s.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // Any status counts, even 404 or 500; only getting an answer matters. The call
                // gives -1 when no valid response is read.
                return conn.getResponseCode() > 0;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
