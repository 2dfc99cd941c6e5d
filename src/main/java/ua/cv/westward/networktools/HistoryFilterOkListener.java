package ua.cv.westward.networktools;

import android.content.DialogInterface;

/**
 * Applies the history filter chosen in the dialog.
 */
final class HistoryFilterOkListener implements DialogInterface.OnClickListener {

    /**
     * Outer activity instance.
     */
    private final HistoryActivity activity;

    /**
     * Constructs a new listener instance.
     * @param context The activity to handle the event.
     */
    HistoryFilterOkListener(HistoryActivity context) {
        super();
        activity = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // The button index is not checked. The filter is saved before it is applied, so a later
        // cancel reloads the filter now in effect.
        activity.saveFilterPrefs();
        activity.applyFilter();
    }

}
