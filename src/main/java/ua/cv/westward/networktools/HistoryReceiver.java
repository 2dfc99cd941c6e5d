package ua.cv.westward.networktools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles history change event.
 */
final class HistoryReceiver extends BroadcastReceiver {

    /** Outer activity instance. */
    final HistoryActivity activity;

    /**
     * Constructs an instance of a broadcast receveiver.
     * @param context The activity instance.
     */
    HistoryReceiver(HistoryActivity context) {
        super();
        activity = context;
    }

    /**
     * @see BroadcastReceiver#onReceive(Context, Intent)
     *
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Any broadcast this receiver gets reloads the history list; the intent contents are not
        // read.
        activity.refreshCursor();
    }

}
