/*
 * Click handler that ends the single-monitor check screen by calling the activity's own
 * finish-with-result method whenever the attached view is clicked.
 */
package ua.cv.westward.networktools;

import android.view.View;

final class CheckMonitorClickListener implements View.OnClickListener {
    final CheckMonitorActivity activity;

    CheckMonitorClickListener(final CheckMonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.finishWithResult();
    }
}
