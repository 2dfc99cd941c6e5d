package ua.cv.westward.networktools;

import android.content.DialogInterface;

/**
 * Confirms deletion of entries.
 */
final class HistoryDeleteClickListener implements DialogInterface.OnClickListener {

    /**
     * Outer activity instance.
     */
    private final HistoryActivity activity;

    /**
     * Constructs a new listener instance.
     * @param context The activity to handle the event.
     */
    HistoryDeleteClickListener(HistoryActivity context) {
        super();
        activity = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        activity.saveFilterPrefs();
        activity.applyFilter();
    }

}
