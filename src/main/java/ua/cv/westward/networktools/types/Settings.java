/*
 * Reads check, notification and history preferences once into fields. Boolean keys become bits of
 * flags, and numeric strings are parsed with defaults. Timeouts stored as seconds are converted to
 * milliseconds, and a value that does not parse falls back to the same default as a missing key. A
 * new Settings must be built to see changed preferences, as MonitorService does on each run.
 */
package ua.cv.westward.networktools.types;

import android.content.SharedPreferences;

import ua.cv.westward.networktools.util.NetworkType;

/**
 * A snapshot of the check and notification preferences.
 */
public class Settings {

    public NetworkType network;
    public int flags = 0;

    public final String trustedUrl;

    /**
     * Check timeout, milliseconds.
     */
    public int checkTimeoutMs;

    /**
     * Check timeout on a mobile connection, milliseconds.
     */
    public int mobileTimeoutMs;
    
    public int retryCount;

    /**
     * Defaults to -1; MonitorService prunes history only when this is negative.
     */
    public int historyKeep;

    /**
     * Populates settings from the preferences.
     *
     * @param p The preferences to be read.
     */
    public Settings(SharedPreferences p) {
        if (p.getBoolean("CHECK_PING_SU", false))
            flags |= FLAG_PING_SU;
                        
        if (p.getBoolean("CHECK_TRUSTED", false))
            flags |= FLAG_CHECK_TRUSTED;
        
        // Unlike the keys above, these three notification-related keys and VALID_CERTIFICATES
        // default to on when unset.
        if (p.getBoolean("NOTIFY_CHECK_SITE", true))
            flags |= FLAG_CHECK_SITE;
        if (p.getBoolean("NOTIFY_CHECK_TRUSTED", true))
            flags |= FLAG_NOTIFY_TRUSTED;
        if (p.getBoolean("NOTIFY_RESTORE_SITE", false))
            flags |= FLAG_NOTIFY_RESTORE_SITE;
        if (p.getBoolean("HISTORY_ENABLED", false))
            flags |= FLAG_HISTORY_ENABLED;
        if (p.getBoolean("NOTIFY_ONCE", false))
            flags |= FLAG_NOTIFY_ONCE;
        if (p.getBoolean("VALID_CERTIFICATES", true))
            flags |= FLAG_VALID_CERTIFICATES;

        trustedUrl = p.getString("TRUSTED_URL", "");            
        try {
            // The stored value is in seconds: the default "10" gives 10 * 1000 = 10000 ms. A value
            // such as "abc" fails to parse, and the catch sets the same 10000.
            checkTimeoutMs = Integer.parseInt(
                p.getString("MONITOR_CHECK_TIMEOUT", "10")
            ) * 1000;
        } catch (Exception e) {
            checkTimeoutMs = 10000;
        }
        try {
            mobileTimeoutMs = Integer.parseInt(p.getString(
                "MONITOR_MOBILE_TIMEOUT",
                "15"
            )) * 1000;
        } catch (Exception e) {
            mobileTimeoutMs = 15000;
        }
        try {
            retryCount = Integer.parseInt(
                p.getString("MONITOR_RETRY_COUNT", "3")
            );
        } catch (Exception e) {
            retryCount = 3;
        }

        try {
            historyKeep = Integer.parseInt(p.getString("HISTORY_KEEP", "-1"));
        } catch (NumberFormatException e) {
            historyKeep = -1;
        }

        try {
            // The stored string must match a NetworkType constant name; an unknown name throws and
            // falls back to ANY.
            network = NetworkType.valueOf(p.getString(
                "MONITOR_NETWORK",
                NetworkType.ANY.name()
            ));
        } catch (Exception e) {
            network = NetworkType.ANY;
        }
    }

    /**
     * Same as {@link #Settings(SharedPreferences)}, but with a single retry.
     *
     * @param p The preferences to be read.
     * @param testing is ignored.
     */
    public Settings(SharedPreferences p, byte testing) {
        this(p);

        // This runs after this(p), so the stored retry count is always replaced by 1.
        retryCount = 1;
    }
    
    /**
     * Testing with > 0 works because every flag bit is positive and below the sign bit.
     */
    public final boolean isPingAsSuperuser() {
        return (flags & FLAG_PING_SU) > 0;
    }

    public final boolean isHistoryEnabled() {
        return (flags & FLAG_HISTORY_ENABLED) > 0;
    }

    /**
     * Each flag is a distinct bit, so any combination can be held in flags at once.
     */
    public static final int FLAG_PING_SU = 0x0001;
    public static final int FLAG_CHECK_TRUSTED = 0x0010;
    public static final int FLAG_CHECK_SITE = 0x0020;
    public static final int FLAG_NOTIFY_TRUSTED = 0x0040;
    public static final int FLAG_NOTIFY_RESTORE_SITE = 0x0080;
    public static final int FLAG_HISTORY_ENABLED = 0x0100;
    public static final int FLAG_NOTIFY_ONCE = 0x0200;
    public static final int FLAG_VALID_CERTIFICATES = 0x1000;
}
