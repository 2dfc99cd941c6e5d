/*
 * Save-button handler for the monitor editor. It reads the chosen service, check interval and
 * group from the three spinners, and applies them to the edited host along with the typed host and
 * description and the history box. It then returns that host to the caller. Invalid input keeps
 * the editor open with a toast instead of a result.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.net.URISyntaxException;

import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.Interval;
import ua.cv.westward.networktools.types.ServiceType;
import ua.cv.westward.networktools.types.Target;
import ua.cv.westward.networktools.util.Dialogs;
import ua.cv.westward.networktools.util.InputUtils;

final class EditMonitorSaveListener implements View.OnClickListener {
    final EditMonitorActivity activity;

    EditMonitorSaveListener(final EditMonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        try {
            // Spinner positions index straight into the activity's services and intervals arrays,
            // so each array must follow the same order as its spinner's items.
            final int serviceIndex = this.activity.serviceSpinner.getSelectedItemPosition();
            final ServiceType service = this.activity.services[serviceIndex];
            final int intervalIndex = this.activity.intervalSpinner.getSelectedItemPosition();
            final Interval interval = this.activity.intervals[intervalIndex];
            final int groupIndex = this.activity.groupSpinner.getSelectedItemPosition();
            final GroupSpinnerAdapter adapter = ((GroupSpinnerAdapter) this.activity.groupSpinner.getAdapter());
            // The group id is taken from the adapter's Target item, not from the spinner position,
            // so the stored value is the group's own id.
            final long groupId = ((Target) adapter.getItem(groupIndex)).id;
            final int flags = activity.host.flags;
            // The record-history flag follows the history check box
            this.activity.host.configure(
                    InputUtils.getInputText(this.activity.hostEditText),
                    InputUtils.getInputText(this.activity.descriptionEditText),
                    service, this.activity.paramsInput, interval, groupId,
                    this.activity.historyCheckBox.isChecked() ? flags | Host.FLAG_RECORD_HISTORY : flags & ~Host.FLAG_RECORD_HISTORY
            );
            final Intent result = new Intent();
            result.putExtra("result_host", this.activity.host);
            // result_interval is added only when the host's new interval differs, compared with
            // !=, from the activity's interval field. Its absence therefore means no change was
            // seen.
            if (this.activity.interval != this.activity.host.interval) result.putExtra("result_interval", true);
            this.activity.setResult(Activity.RESULT_OK, result);
            this.activity.finish();
        } catch (final IllegalArgumentException e) {
            // The exception's message is shown as the toast text as is, and no result is set.
            Dialogs.showToast(this.activity, e.getMessage());
        } catch (final URISyntaxException e) {
            Dialogs.showToast(this.activity, R.string.msg_invalid_host_name);
        }
    }
}
