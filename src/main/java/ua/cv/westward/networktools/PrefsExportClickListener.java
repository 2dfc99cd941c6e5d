package ua.cv.westward.networktools;

import android.preference.Preference;

/**
 * Settings export launcher.
 */
final class PrefsExportClickListener implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    /**
     * Creates listener instance.
     * @param context The activity instance to call
     */
    PrefsExportClickListener(PreferencesActivity context) {
        super();
        activity = context;
    }

    /**
     * Asks to confirm the export of settings.
     *
     * @param preference The preference that was clicked.
     * @return True if the click was handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        PreferencesActivity.confirmExport(activity);
        return true;
    }

}
