package ua.cv.westward.networktools;

import android.content.DialogInterface;

import ua.cv.westward.networktools.database.HostSortOrder;

/**
 * Select the field for sorting monitoring results.
 */
final class MonitorItemChoiceListener implements DialogInterface.OnClickListener {

    final HostSortOrder[] items;

    /**
     * Outer activity instance.
     */
    private final MonitorActivity activity;

    /**
     * Creates new listener of sort action.
     * @param context The activity to change the sort order
     * @param hostSortOrder The selectable sort orders
     */
    MonitorItemChoiceListener(MonitorActivity context, HostSortOrder[] hostSortOrder) {
        super();
        activity = context;
        items = hostSortOrder;
    }

    /**
     * Applies the selected sort order.
     *
     * @param dialog Calling dialog.
     * @param which Code of selected element.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the index of the chosen item, so items must be in the same order as the labels
        // shown in the dialog.
        MonitorActivity.setSortOrder(activity, items[which]);
    }

}
