/*
 * Creates a group from the name typed in the clicked EditText, inserts it as a row of the GROUPS
 * table with its name and options, then refreshes the monitor activity. If reading or validating
 * the name raises an IllegalArgumentException, an invalid-name toast is shown instead.
 */
package ua.cv.westward.networktools;

import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;

import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.types.Target;
import ua.cv.westward.networktools.util.Dialogs;
import ua.cv.westward.networktools.util.InputUtils;

final class GroupCreateClickListener implements View.OnClickListener {

    final MonitorActivity activity;

    GroupCreateClickListener(MonitorActivity context) {
        super();
        activity = context;
    }

    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public final void onClick(View v) {
        try {
            EditText enteredName = (EditText) v;

            Target group = new Target(InputUtils.getInputText(enteredName));

            // add group to database
            HostDatabase database = activity.database;
            ContentValues values = new ContentValues();
            values.put("name", group.name);
            values.put("options", group.options);

            long id = database.database.insert("GROUPS", null, values);
            // An insert result of -1 leaves group.id unset, and the list is refreshed either way.
            if (id != -1) {
                group.id = id;
            }

            activity.refresh();

        } catch (IllegalArgumentException e) {
            Dialogs.showToast(activity, R.string.msg_invalid_group_name);
        }
    }
}
