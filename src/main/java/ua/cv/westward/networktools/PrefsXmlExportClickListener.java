package ua.cv.westward.networktools;

import android.preference.Preference;

/**
 * XML export launcher.
 */
final class PrefsXmlExportClickListener implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    /**
     * Creates listener instance.
     * @param context The activity instance to call export from
     */
    PrefsXmlExportClickListener(PreferencesActivity context) {
        super();
        activity = context;
    }

    /**
     * Starts the XML export of the database and the preferences.
     * @param preference The preference that was clicked.
     * @return True if the click was handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // There is no confirmation step: the export runs straight away. Without a Download folder
        // it shows an error message instead.
        PreferencesActivity.exportXml(activity);
        return true;
    }

}
