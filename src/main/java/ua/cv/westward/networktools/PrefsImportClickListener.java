package ua.cv.westward.networktools;

import android.preference.Preference;

/**
 * Settings import launcher.
 */
final class PrefsImportClickListener implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    /**
     * Creates listener instance.
     * @param context The activity instance to call
     */
    PrefsImportClickListener(PreferencesActivity context) {
        super();
        activity = context;
    }

    /**
     * Asks to confirm the import of settings.
     *
     * @param preference The preference that was clicked.
     * @return True if the click was handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // This only asks for confirmation; the import starts from that dialog's positive button.
        // Returning true marks the click as handled.
        PreferencesActivity.confirmImport(activity);
        return true;
    }

}
