/*
 * Checks every monitored host, or one group of them, on a background thread and reports progress
 * to the check-all screen. doCheck reads the hosts from the database, runs each host's check with
 * retries, records history and saves the host, and sends tagged progress messages: 'S' sets the
 * progress maximum, 'H' shows the current host, 'M' shows a warning and 'X' finishes.
 * onProgressUpdate dispatches those tags on the main thread to the activity's static helpers. The
 * loop stops between hosts only when the cancelled flag is set and the task is also cancelled.
 */
package ua.cv.westward.networktools;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.database.HostSelection;
import ua.cv.westward.networktools.database.HostSortOrder;
import ua.cv.westward.networktools.database.HostType;
import ua.cv.westward.networktools.types.CheckResult;
import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.ResultLevel;
import ua.cv.westward.networktools.types.Settings;

final class CheckAllTask extends AsyncTask<Object, Object, Void> {
    final CheckAllActivity activity;
    private final int groupId;
    private final Context context;
    private final Settings settings;
    boolean cancelled = false;
    /**
     * Becomes true once the first host has been checked and saved.
     */
    boolean done = false;

    public CheckAllTask(final CheckAllActivity activity, final Context context, final Settings settings, final int groupId) {
        this.activity = activity;
        this.context = context;
        this.groupId = groupId;
        this.settings = settings;
    }

    private Void doCheck() {
        final HostDatabase dbHelper = HostDatabase.getInstance(this.context);
        dbHelper.open();
        final HostSelection selection = new HostSelection(HostType.MONITOR);
        // Restrict the selection to a single group
        if (this.groupId > 0) {
            // The id is appended as a number; a groupId of 0 or below skips this and keeps the
            // plain monitor selection.
            selection.clause.append(" AND ").append("groupid").append("=").append(this.groupId);
        }

        final Cursor hosts = dbHelper.getHosts(selection, HostSortOrder.HOST);
        // The maximum sent is the last cursor position, that is, count minus one: for 5 hosts the
        // positions run 0 to 4, so the bar tops out at 4. With no hosts it sends -1.
        this.publishProgress('S', hosts.getCount() - 1);
        try {
            // moveToFirst is tried only when the cursor has rows; an empty result goes straight to
            // the 'X' message.
            if (hosts.getCount() > 0 && hosts.moveToFirst()) {
                do {
                    if (this.isCancelled() && this.cancelled) break;
                    final Host host = new Host(hosts);
                    this.publishProgress('H', host, hosts.getPosition());
                    int count = 1;
                    CheckResult result;
                    // Retries a failed check until it succeeds or retryCount attempts are made:
                    // with retryCount 3, a host that always fails is checked three times, and a
                    // retryCount of 0 or 1 gives a single attempt. Network-unavailable and
                    // network-break results post a warning and stop retrying at once.
                    while (true) {
                        result = host.runCheck(this.context, this.settings);
                        if (!result.success) {
                            if (result.status == ResultLevel.NETWORK_UNAVAILABLE) {
                                this.publishProgress('M', R.string.msg_network_unavailable);
                                break;
                            }
                            if (result.status == ResultLevel.NETWORK_BREAK) {
                                this.publishProgress('M', R.string.msg_network_break);
                                break;
                            }
                            if (count >= this.settings.retryCount) break;
                            count++;
                        } else {
                            break;
                        }
                    }
                    // History is written only when it is enabled both in the settings and on the
                    // host; the host row is updated either way.
                    if (this.settings.isHistoryEnabled() && host.isRecordHistory()) {
                        dbHelper.insertHistory(host);
                    }
                    dbHelper.updateHost(host);
                    this.done = true;
                    // Network trouble ends the whole check; the warning's Close button finishes.
                    if (result.status == ResultLevel.NETWORK_UNAVAILABLE
                            || result.status == ResultLevel.NETWORK_BREAK) return null;
                } while (hosts.moveToNext());
            }
        } finally {
            // The cursor and the database are closed on normal exit, on the early network return
            // and on an exception.
            hosts.close();
            dbHelper.close();
        }
        // When the loop broke because the task was cancelled, AsyncTask drops this update, and
        // onCancelled finishes the screen instead. The network early return never reaches this
        // line.
        this.publishProgress('X');
        return null;
    }

    @Override
    protected final Void doInBackground(final Object... args) {
        return this.doCheck();
    }

    @Override
    protected final void onCancelled() {
        // Runs on the main thread after cancellation, in place of onPostExecute, so the screen
        // still closes when the user stops the check.
        CheckAllActivity.finishWithResult(this.activity);
    }

    @Override
    protected final void onProgressUpdate(final Object... args) {
        // args[0] is a Character tag from doCheck, and each cast depends on that tag's fixed
        // argument layout. An unknown tag is ignored.
        switch ((Character) args[0]) {
            case 'S': CheckAllActivity.setProgressMax(this.activity, (Integer) args[1]); break;
            case 'H': CheckAllActivity.showProgress(this.activity, (Host) args[1], (Integer) args[2]); break;
            case 'M': CheckAllActivity.showWarning(this.activity, (Integer) args[1]); break;
            case 'X': CheckAllActivity.finishWithResult(this.activity); break;
        }
    }
}
