package ua.cv.westward.networktools.model;

import java.util.Date;

/**
 * One cookie to send: its name, value, path and expiry date. Every field starts out null until
 * the caller sets it.
 */
public final class Cookie {

    public String name;
    public String value;
    public String path;
    /**
     * A java.util.Date, so it holds an instant with no time zone of its own.
     */
    public Date expires;
}
