/*
 * Reads the stored tab name from preferences, starts that tab's activity and finishes the caller.
 */
package ua.cv.westward.networktools.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import ua.cv.westward.networktools.types.Tab;

/**
 * Starts the activity of the stored active tab and finishes the calling one.
 */
public final class ActiveTabLauncher {

    public static void launchActiveTab(Activity activity, SharedPreferences preferences) {
        String value = preferences.getString("APP_ACTIVE_TAB",
                Tab.MONITOR.name());
        Tab activeTab;
        try {
            // valueOf throws IllegalArgumentException when no Tab constant has this exact name,
            // such as a stale stored value, so MONITOR is used instead.
            activeTab = Tab.valueOf(value);
        } catch (IllegalArgumentException ex) {
            activeTab = Tab.MONITOR;
        }
        activity.startActivity(new Intent(activity, activeTab.activityClass));
        activity.finish();
    }
}
