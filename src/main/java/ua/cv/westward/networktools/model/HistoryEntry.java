package ua.cv.westward.networktools.model;

import java.util.Date;

/**
 * Plain data holder. Every field starts out null until the caller sets it.
 */
public final class HistoryEntry {

    public String label;
    public String host;
    public String address;
    public Date timestamp;
}
