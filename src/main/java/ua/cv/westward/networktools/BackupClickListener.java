package ua.cv.westward.networktools;

import android.view.View;

final class BackupClickListener implements View.OnClickListener {

    /** Outer activity instance. */
    private final PreferencesActivity activity;

    /**
     * Creates new listener object.
     * @param context Listener context instance
     */
    BackupClickListener(PreferencesActivity context) {
        super();
        activity = context;
    }

    /**
     * Backs up the database and optionally the preferences XML file.
     *
     * @param view Current view in Backup settings window
     */
    @Override
    public final void onClick(View view) {
        // 'E' backs up the files; the checkbox decides whether the preferences file is included.
        new BackupTask(activity).execute('E', activity.copyPrefs.isChecked());
    }

}
