package ua.cv.westward.networktools;

import android.view.View;

/** Deletes a host entry. */
final class EntryDeleteClickListener implements View.OnClickListener {

    /**
     * Outer activity instance.
     */
    private final MonitorActivity activity;

    /**
     * Identifier of entry to delete.
     */
    private final long entryId;

    /**
     * Creates an instance of entry deletion listener.
     * @param context The activity to call method
     * @param id Identifier of entry to delete
     */
    EntryDeleteClickListener(MonitorActivity context, long id) {
        super();
        activity = context;
        entryId = id;
    }

    @Override
    public final void onClick(View view) {
        // The list and interval are updated only when a row was actually deleted.
        if (activity.database.deleteHost(entryId)) {
            activity.refresh();
            // The check interval is applied again after the host set changes.
            activity.applyInterval();
        }
    }

}
