/*
 * Checks one monitored host on a background thread and shows the result on the check-monitor
 * screen. The host, and the settings used for the check itself, arrive as execute arguments. The
 * settings given to the constructor decide whether history is recorded. The result goes through
 * publishProgress, so showResult runs on the main thread before history is written.
 */
package ua.cv.westward.networktools;

import android.content.Context;
import android.os.AsyncTask;

import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.types.CheckResult;
import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.Settings;

final class CheckMonitorTask extends AsyncTask<Object, CheckResult, Void> {
    final CheckMonitorActivity activity;
    private final Context context;
    private final Settings settings;

    public CheckMonitorTask(final CheckMonitorActivity activity, final Context context, final Settings settings) {
        this.activity = activity;
        this.context = context.getApplicationContext();
        this.settings = settings;
    }

    private Void checkMonitor(final Object... args) {
        final HostDatabase dbHelper = HostDatabase.getInstance(this.context);
        dbHelper.open();
        try {
            final Host host = (Host) args[0];
            final Settings settings = (Settings) args[1];
            this.publishProgress(host.runCheck(this.context, settings));
            if (this.settings.isHistoryEnabled() && host.isRecordHistory()) {
                dbHelper.insertHistory(host);
            }
        } finally {
            // The database is closed even if the check or the history insert throws.
            dbHelper.close();
        }
        return null;
    }

    @Override
    protected final Void doInBackground(final Object... args) {
        return this.checkMonitor(args);
    }

    @Override
    protected final void onProgressUpdate(final CheckResult... args) {
        CheckMonitorActivity.showResult(this.activity, args[0]);
    }
}
