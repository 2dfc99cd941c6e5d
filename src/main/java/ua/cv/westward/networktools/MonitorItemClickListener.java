package ua.cv.westward.networktools;

import android.view.View;
import android.widget.AdapterView;

import ua.cv.westward.networktools.holder.HostHolder;
import ua.cv.westward.networktools.types.Host;

/**
 * Clicking on a host entry passes the host to the activity.
 */
final class MonitorItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Outer activity instance.
     */
    private final MonitorActivity activity;

    /**
     * Creates an instance of listener.
     * @param context The activity to access host entry.
     */
    MonitorItemClickListener(MonitorActivity context) {
        super();
        activity = context;
    }

    /**
     * @see AdapterView.OnItemClickListener#onItemClick
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Assumes every row view carries a HostHolder tag; other tags cause a ClassCastException.
        Host host = ((HostHolder) view.getTag()).host;
        activity.onHostClick(host);
    }

}
