package ua.cv.westward.networktools;

import android.view.View;

import ua.cv.westward.networktools.types.Target;

/**
 * Deletes a group.
 */
final class GroupDeleteClickListener implements View.OnClickListener {

    /**
     * Outer activity instance.
     */
    private final MonitorActivity activity;

    /**
     * The group to delete.
     */
    private final Target group;

    /**
     * Creates an instance of delete listener.
     * @param context The activity to call method
     * @param deleteGroup Reference to groups to delete
     */
    GroupDeleteClickListener(MonitorActivity context, Target deleteGroup) {
        super();
        activity = context;
        group = deleteGroup;
    }

    @Override
    public final void onClick(View view) {
        activity.database.deleteGroup(group.id);
        activity.refresh();
    }

}
