/*
 * Save-button handler for the host editor. It parses the typed address into the edited host and
 * returns that host to the caller with flags for running it and, optionally, saving it.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import java.net.URISyntaxException;

import ua.cv.westward.networktools.util.InputUtils;

final class EditHostSaveListener implements View.OnClickListener {
    final EditHostActivity activity;

    EditHostSaveListener(final EditHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        try {
            this.activity.host.setAddress(InputUtils.getInputText(this.activity.hostEdit));
            final Intent intent = new Intent();
            intent.putExtra("result_host", this.activity.host);
            intent.putExtra("result_exec", true);
            final CheckBox saveCheckBox = this.activity.saveCheckBox;
            // result_exec is always set, while result_save is present only when the save box is
            // ticked, so a missing save extra means the box was not ticked.
            if (saveCheckBox.isChecked()) intent.putExtra("result_save", true);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        } catch (final URISyntaxException e) {
            // An address that setAddress rejects keeps the editor open with a toast, and no result
            // is set.
            Toast.makeText(this.activity, R.string.msg_invalid_host_name, Toast.LENGTH_LONG).show();
        }
    }
}
