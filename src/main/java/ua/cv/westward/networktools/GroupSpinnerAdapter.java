/*
 * Spinner adapter that lists every group from the editor's database helper as Target items, and
 * records the position of the group matching the given id.
 */
package ua.cv.westward.networktools;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import ua.cv.westward.networktools.types.Target;

final class GroupSpinnerAdapter extends ArrayAdapter<Target> {
    final EditMonitorActivity activity;
    /**
     * Stays -1 when no group row matches groupId, which includes the case of no groups at all.
     */
    int selectedPosition = -1;

    public GroupSpinnerAdapter(final EditMonitorActivity activity, final Context context, final long groupId) {
        super(context, android.R.layout.simple_spinner_item);
        this.activity = activity;
        this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Cursor groups = this.activity.dbHelper.getGroups(false);
        try {
            if (groups.moveToFirst()) {
                do {
                    final Target group = new Target(groups);
                    this.add(group);
                    if (group.id == groupId) {
                        // The cursor position equals the adapter index because rows are added in
                        // cursor order; for example, the third row lands at index 2.
                        this.selectedPosition = groups.getPosition();
                    }
                } while (groups.moveToNext());
            }
        } finally {
            groups.close();
        }
    }
}
