package ua.cv.westward.networktools;

/**
 * Represents row in list view.
 */
public final class TraceRow {

    /** Outer activity instance. */
    final ExecTraceActivity activity;

    /**
     * A number of hop in traceroute.
     */
    public int hopNumber;

    /**
     * Name of host on this hop.
     */
    public String hostName;

    /**
     * Creates an instance.
     * @param context The outer acivity instance
     * @param hop The hop number
     */
    public TraceRow(ExecTraceActivity context, final int hop) {
        super();
        activity = context;
        hopNumber = hop;
        // Starts empty, so the row shows blank until a host for the hop is published.
        hostName = "";
    }

}
