package ua.cv.westward.networktools.model;

public final class ConnectionOptions {

    public int port;
    public final int timeout;
    public boolean keepAlive;

    public final String charset;
    private final boolean debug;

    /**
     * Defaults are port 5000, a timeout of 5000 ms (5 * 1000), no keep-alive and ISO-8859-1 text.
     */
    public ConnectionOptions() {
        port = 5000;
        timeout = 5 * 1000;
        keepAlive = false;
        charset = "ISO-8859-1";
        debug = false;
    }
}
