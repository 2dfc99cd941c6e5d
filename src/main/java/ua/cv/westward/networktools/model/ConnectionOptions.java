package ua.cv.westward.networktools.model;

public final class ConnectionOptions {

    public int connectTimeout;
    public final int readTimeout;
    public boolean keepAlive;

    public final String defaultEncoding;
    private final boolean debug;

    /**
     * Defaults are a connect timeout of 5000 ms, a read timeout of 5000 ms (5 * 1000), no keep-alive
     * and ISO-8859-1 text.
     */
    public ConnectionOptions() {
        connectTimeout = 5000;
        readTimeout = 5 * 1000;
        keepAlive = false;
        defaultEncoding = "ISO-8859-1";
        debug = false;
    }
}
