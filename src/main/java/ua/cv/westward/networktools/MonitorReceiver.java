package ua.cv.westward.networktools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This BroadcastReceiver updates the monitor activity on a received broadcast.
 */
final class MonitorReceiver extends BroadcastReceiver {

    /**
     * Outer activity instance.
     */
    private final MonitorActivity activity;

    /**
     * Creates an instance of receiver.
     * @param context The activity instance within application context.
     */
    MonitorReceiver(MonitorActivity context) {
        super();
        activity = context;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // While paused, the list is not refreshed.
        if (activity.paused) {
            MonitorActivity.setRefreshPending(activity);
        } else {
            activity.refresh();
        }
    }

}
