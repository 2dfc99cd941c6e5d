package ua.cv.westward.networktools;

import android.view.View;
import android.widget.ExpandableListView;

import ua.cv.westward.networktools.holder.HostHolder;
import ua.cv.westward.networktools.types.Host;

/**
 * Clicking on a host entry passes the host to the activity.
 */
final class MonitorChildClickListener implements ExpandableListView.OnChildClickListener {

    /**
     * Outer activity instance.
     */
    private final MonitorActivity activity;

    /**
     * Creates an instance of listener.
     * @param context The activity to access host entry.
     */
    MonitorChildClickListener(MonitorActivity context) {
        super();
        activity = context;
    }

    /**
     * @see ExpandableListView.OnChildClickListener#onChildClick(ExpandableListView, View, int, int, long)
     */
    @Override
    public final boolean onChildClick(ExpandableListView parent, View view,
            int groupPosition, int childPosition, long id) {
        Host host = ((HostHolder) view.getTag()).host;
        activity.onHostClick(host);
        // Returning true marks the click as handled, so the list does no default child handling.
        return true;
    }

}
