/*
 * Each tab ties together a title string, an icon drawable and an activity class. The constants are
 * declared in the order MONITOR, PING, TRACE, WHOIS. WHOIS uses the ic_tab_whois drawable, while
 * the other three use a drawable whose name ends in _selected.
 */
package ua.cv.westward.networktools.types;

import ua.cv.westward.networktools.MonitorActivity;
import ua.cv.westward.networktools.PingActivity;
import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.TraceActivity;
import ua.cv.westward.networktools.WhoisActivity;

/**
 * A tab with its title, icon and activity class.
 */
public enum Tab {

    MONITOR(R.string.tab_monitor_title,
            R.drawable.ic_tab_monitor_selected,
            MonitorActivity.class),

    PING(   R.string.tab_ping_title,
            R.drawable.ic_tab_ping_selected,
            PingActivity.class),

    TRACE(  R.string.tab_trace_title,
            R.drawable.ic_tab_trace_selected,
            TraceActivity.class),

    WHOIS(  R.string.tab_whois_title,
            R.drawable.ic_tab_whois,
            WhoisActivity.class);

    public final int titleRes;
    private final int iconRes;
    public final Class activityClass;

    /**
     * Only the constants above call this, since enum constructors are implicitly private.
     */
    Tab(int titleRes, int iconRes, Class activityClass) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.activityClass = activityClass;
    }
}
