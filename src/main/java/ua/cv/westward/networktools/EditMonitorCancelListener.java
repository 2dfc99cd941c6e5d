/*
 * Cancel-button handler for the monitor editor. It returns RESULT_CANCELED with no data to the
 * caller and finishes, so no host is handed back.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.view.View;

final class EditMonitorCancelListener implements View.OnClickListener {
    final EditMonitorActivity activity;

    EditMonitorCancelListener(final EditMonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
