/*
 * Copies the app database, and optionally its preferences file, to or from backup storage through
 * FileBackup on a background thread while a progress dialog is shown. Callers pass execute a
 * Character operation code ('E' backs up, 'I' restores) and a Boolean prefs flag. doInBackground
 * returns null or an error message, and onPostExecute dismisses the dialog and shows a warning
 * when there is a message.
 */
package ua.cv.westward.networktools;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import ua.cv.westward.networktools.util.Dialogs;
import ua.cv.westward.networktools.util.FileBackup;

final class BackupTask extends AsyncTask<Object, String, String> {

    /** Context to get application resources. */
    private final PreferencesActivity activity;

    /**
     * Popup dialog window to indicate the backup progress.
     */
    private final ProgressDialog progressDialog;

	/**
	 * Create new task object.
	 * @param context Owner of the task
	 */
	BackupTask(PreferencesActivity context) {
        super();
        activity = context;
        progressDialog = new ProgressDialog(activity);
    }

    /**
     * Provides a two-ways backup operation.
     */
    private String runBackupOrRestore(final Object... params) {
        // The casts depend on the argument order given to execute: a Character first, then a
        // Boolean. Any code other than 'E' or 'I' copies nothing and returns null, like a success.
        final char operationType = ((Character) params[0]).charValue();

        final boolean includePrefs = ((Boolean) params[1]).booleanValue();

        try {
            if (operationType == 'E') {
                FileBackup.backupFile("networktools.db", "/data/ua.cv.westward.networktools/databases");

                if (includePrefs) {
                    FileBackup.backupFile("NetworkTools.xml", "/data/ua.cv.westward.networktools/shared_prefs");
                }

            } else if (operationType == 'I') {
                FileBackup.restoreFile("networktools.db", "/data/ua.cv.westward.networktools/databases");

                if (includePrefs) {
                    FileBackup.restoreFile("NetworkTools.xml", "/data/ua.cv.westward.networktools/shared_prefs");
                    // Reloads the preferences that the app holds from the restored file.
                    activity.getSharedPreferences("NetworkTools", Context.MODE_MULTI_PROCESS);
                }
            }

        } catch (IOException e) {
            // Only IOException is caught here. Its message becomes the task result and, when
            // non-null, the warning text.
            return e.getMessage();
        }

        return null;
    }

    @Override
    protected final String doInBackground(Object... params) {
        return runBackupOrRestore(params);
    }

    @Override
    protected final void onPostExecute(String errorMessage) {
        // The check skips dismissing a dialog that is no longer shown.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (errorMessage != null) {
            Dialogs.showWarning(activity, errorMessage);
        }
    }

    /** Shows progress window. */
    @Override
    protected final void onPreExecute() {
        progressDialog.setMessage(activity.getString(R.string.msg_backup_started));
        progressDialog.show();
    }

}
