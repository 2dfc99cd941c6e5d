package ua.cv.westward.networktools;

import android.content.DialogInterface;

/** Response on user selection/deselection in the dialog. */
final class HistoryMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    /** Outer activity instance. */
    final HistoryActivity activity;

    /**
     * Creates new listener.
     * @param context The activity instance
     */
    HistoryMultiChoiceListener(HistoryActivity context) {
        super();
        activity = context;
    }

    /**
     * Nothing happens on each checkbox toggle; the checked state is read from the dialog later.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // nothing to do
    }

}
