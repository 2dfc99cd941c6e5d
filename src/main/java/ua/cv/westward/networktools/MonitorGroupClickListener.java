package ua.cv.westward.networktools;

import android.view.View;
import android.widget.ExpandableListView;

import ua.cv.westward.networktools.holder.TargetHolder;
import ua.cv.westward.networktools.types.Target;

/**
 * Clicking on a group entry passes the group to the activity.
 */
final class MonitorGroupClickListener implements ExpandableListView.OnGroupClickListener {

    /**
     * Outer activity instance.
     */
    private final MonitorActivity activity;

    /**
     * Creates an instance of listener.
     * @param context The activity to access group entry.
     */
    MonitorGroupClickListener(MonitorActivity context) {
        super();
        activity = context;
    }

    /**
     * @see ExpandableListView.OnGroupClickListener#onGroupClick(ExpandableListView, View, int, long)
     */
    @Override
    public final boolean onGroupClick(ExpandableListView list, View v, int groupPosition, long id) {
        Target group = ((TargetHolder) v.getTag()).target;
        // Returning false lets the list still expand or collapse the group as usual.
        MonitorActivity.toggleGroupExpanded(activity, groupPosition, group);
        return false;
    }

}
