package ua.cv.westward.networktools.model;

import java.util.regex.Pattern;

/**
 * Settings of one HTTP connection: its timeouts, the page encoding once it is known, and the
 * cookies to send.
 */
public final class ConnectionSettings {

    /**
     * Finds "charset=NAME" in a Content-Type header or an HTML meta tag; group 1 is the name.
     */
    public static final Pattern CHARSET_PATTERN =
            Pattern.compile("charset\\s*=\\s*[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

    /**
     * This field is final, so the same options object lasts as long as these settings. Change its
     * fields instead of replacing it.
     */
    public final ConnectionOptions timeouts = new ConnectionOptions();

    /**
     * The page encoding; null until it is detected.
     */
    public String encoding;

    /**
     * Cookies to send, as a list of Cookie items; null means none.
     */
    public CookieList cookies;
}
