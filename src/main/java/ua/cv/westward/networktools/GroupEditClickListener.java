package ua.cv.westward.networktools;

import android.view.View;
import android.widget.EditText;

import ua.cv.westward.networktools.types.Target;
import ua.cv.westward.networktools.util.Dialogs;
import ua.cv.westward.networktools.util.InputUtils;

/**
 * Represents onClick event listener with link onto particular group.
 */
final class GroupEditClickListener implements View.OnClickListener {

    /**
     * Outer activity instance.
     */
    private final MonitorActivity activity;

    /**
     * Groups to change name.
     */
    private final Target group;

    /**
     * Creates an instance of group editing listener.
     * @param context The activity in which listener is called
     * @param changeGroup The groups of changing name
     */
    GroupEditClickListener(MonitorActivity context, Target changeGroup) {
        super();
        activity = context;
        group = changeGroup;
    }

    /** Event handler. */
    @Override
    public final void onClick(View view) {
        try {
            EditText enteredName = (EditText) view;

            // If the name is rejected, the database is not updated.
            group.setName(InputUtils.getInputText(enteredName));

            activity.database.updateGroup(group);
            activity.refresh();

        } catch (IllegalArgumentException e) {
            Dialogs.showToast(activity, R.string.msg_invalid_group_name);
        }
    }

}
