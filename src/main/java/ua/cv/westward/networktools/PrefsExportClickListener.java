package ua.cv.westward.networktools;

import android.preference.Preference;

/**
 * Hosts export launcher.
 */
final class PrefsExportClickListener implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    /**
     * Creates listener instance.
     * @param context The activity instance to call export from
     */
    PrefsExportClickListener(PreferencesActivity context) {
        super();
        activity = context;
    }

    /**
     * Starts the export of hosts.
     * @param preference The preference that was clicked.
     * @return True if the click was handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        PreferencesActivity.exportXml(activity);
        return true;
    }

}
