package ua.cv.westward.networktools.types;

/**
 * Levels of a check result's status: ERROR marks a failed host, NETWORK_UNAVAILABLE and
 * NETWORK_BREAK mark trouble with the network itself.
 */
public final class ResultLevel {

    /**
     * No constant takes 1 or 2. NONE is the only level below ERROR.
     */
    public static final int NONE = 0;
    public static final int ERROR = 3;
    public static final int NETWORK_UNAVAILABLE = 4;
    public static final int NETWORK_BREAK = 5;
}
