package ua.cv.westward.networktools;

import android.content.DialogInterface;

/**
 * History activity specific OnClickListener
 */
final class HistoryFilterCancelListener implements DialogInterface.OnClickListener {

    final HistoryActivity activity;

    /**
     * Creates a listener for the history activity.
     */
    HistoryFilterCancelListener(HistoryActivity context) {
        super();
        activity = context;
    }

    /**
     * Loads the filter preferences of the activity.
     *
     * @param dialog The dialog that received the click.
     * @param which The click action
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is not checked, so any button that uses this listener reloads the
        // filter preferences; the dialog is dropped so that it is built again from them.
        activity.loadFilterPrefs();
        // Reloading first throws away the choices made in the dialog, so the activity's filter
        // state matches the saved preferences again.
        activity.removeDialog(1);
    }

}
