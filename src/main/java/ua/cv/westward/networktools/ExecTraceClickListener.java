package ua.cv.westward.networktools;

import android.os.AsyncTask;
import android.view.View;

/**
 * Start or stops traceroute depending on whether the processs is running.
 */
final class ExecTraceClickListener implements View.OnClickListener {

    /**
     * Outer activity instance.
     */
    private final ExecTraceActivity activity;

    /**
     * Constructs a new instance.
     */
    ExecTraceClickListener(ExecTraceActivity context) {
        super();
        activity = context;
    }

    /**
     * @see View.OnClickListener#onClick(View view)
     */
    @Override
    public final void onClick(View view) {
        // While a task exists, a click only stops it if it is not finished; a new trace starts
        // only when no task is held.
        if (activity.traceTask != null) {
            if (activity.traceTask.getStatus() != AsyncTask.Status.FINISHED) {
                // The flag is set before cancel so the output parser reports "User break" and not
                // some other stop reason.
                activity.traceTask.userBreak = true;
                activity.traceTask.cancel(true);
            }
        } else {
            activity.startTrace();
        }
    }

}
