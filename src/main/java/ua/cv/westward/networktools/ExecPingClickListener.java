/*
 * One button both starts and stops ping. With no task, it starts one through the activity. While a
 * task is unfinished, it sets the task's cancelled flag and cancels it, interrupting its thread.
 */
package ua.cv.westward.networktools;

import android.os.AsyncTask;
import android.view.View;

final class ExecPingClickListener implements View.OnClickListener {
    final ExecPingActivity activity;

    ExecPingClickListener(final ExecPingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        if (this.activity.pingTask != null) {
            if (this.activity.pingTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.activity.pingTask.cancelled = true;
                //noinspection deprecation
                this.activity.pingTask.cancel(true);
            }
        } else {
            this.activity.startPing();
        }
    }
}
