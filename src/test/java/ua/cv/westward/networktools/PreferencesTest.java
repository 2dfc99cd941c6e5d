/*
 * Robolectric tests of the settings screen. They open it from the Monitor and Ping menus and check
 * that Back leaves it for the tab stored in APP_ACTIVE_TAB. They check that opening it stores a
 * default for every key, matching the defaults the readers use. They also check that an invalid
 * trusted URL is refused with a toast.
 */
package ua.cv.westward.networktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ua.cv.westward.networktools.types.Settings;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Before
    public void setUp() throws Exception {
        AppTest.resetDatabase();
    }

    /**
     * Built through create, start and resume, so the screen's preferences and their defaults are
     * in place.
     */
    static PreferencesActivity open() {
        return Robolectric.buildActivity(PreferencesActivity.class).setup().get();
    }

    @Test
    public void settingsOpenFromMonitorAndPingMenusAndBackReturnsToActiveTab() throws Exception {
        for (Class<? extends Activity> tab : new Class[] {MonitorActivity.class, PingActivity.class}) {
            Activity activity = Robolectric.buildActivity(tab).setup().get();
            shadowOf(activity).clickMenuItem(R.id.menu_settings);
            PreferencesActivity settings = AppTest.next(activity);
            // Opening settings closes the tab it came from, which is why Back must start a tab
            // again.
            assertTrue(activity.isFinishing());
            assertNotNull(settings.findPreference("MONITOR_ONCLICK"));
        }
        AppTest.prefs().edit().putString("APP_ACTIVE_TAB", "WHOIS").commit();
        PreferencesActivity settings = open();

        settings.onBackPressed();

        // Back starts the tab named by APP_ACTIVE_TAB, here Whois, and closes the settings.
        assertTrue(AppTest.next(settings) instanceof WhoisActivity);
        assertTrue(settings.isFinishing());
    }

    /** Opening the screen stores each preference's default; it must be what the code reads. */
    @Test
    public void eachPreferenceIsStoredInNetworkToolsWithTheDefaultTheCodeReads() {
        open();
        SharedPreferences stored = AppTest.prefs();
        // A file never written to, so Settings built from it holds only the defaults coded into
        // its reader.
        SharedPreferences empty = RuntimeEnvironment.getApplication().getSharedPreferences("empty", 0);

        Settings expected = new Settings(empty);
        Settings actual = new Settings(stored);
        assertEquals(expected.flags, actual.flags);
        assertEquals(expected.trustedUrl, actual.trustedUrl);
        assertEquals(expected.checkTimeoutMs, actual.checkTimeoutMs);
        assertEquals(expected.mobileTimeoutMs, actual.mobileTimeoutMs);
        assertEquals(expected.retryCount, actual.retryCount);
        assertEquals(expected.historyKeep, actual.historyKeep);
        assertEquals(expected.network, actual.network);

        // Defaults of the other readers: MonitorActivity, RepeatAlarmScheduler, MonitorService,
        // ExecPingActivity, ExecTraceActivity and the backup's COPY_PREFS box.
        Map<String, Object> others = new HashMap<>();
        others.put("MONITOR_ONCLICK", "CHECK");
        others.put("MONITOR_DESCS", "0");
        others.put("MONITOR_GROUPS", false);
        others.put("MONITOR_USED_GROUPS", false);
        others.put("INEXACT_REPEAT", true);
        others.put("NOTIFY_DESC", true);
        others.put("NOTIFY_SOUND", true);
        others.put("NOTIFY_RINGTONE", "Default");
        others.put("NOTIFY_RINGTONE2", "Default");
        others.put("NOTIFY_VIBRATE", true);
        others.put("NOTIFY_LIGHT", false);
        others.put("PING_COUNT", "-c3");
        others.put("PING_NAMES", true);
        others.put("TRACE_HOPS", "30");
        others.put("TRACE_NAMES", true);
        others.put("COPY_PREFS", false);
        // getAll() returns the stored objects, so type must match as well: the string "0" and the
        // boolean false are compared as stored, not converted.
        for (Map.Entry<String, Object> entry : others.entrySet()) {
            assertEquals(entry.getKey(), entry.getValue(), stored.getAll().get(entry.getKey()));
        }
        // These keys are only required to exist; their values are compared above through Settings.
        for (String key : new String[] {"CHECK_PING_SU", "CHECK_TRUSTED", "NOTIFY_CHECK_SITE",
                "NOTIFY_CHECK_TRUSTED", "NOTIFY_RESTORE_SITE", "HISTORY_ENABLED", "NOTIFY_ONCE",
                "VALID_CERTIFICATES", "TRUSTED_URL", "MONITOR_CHECK_TIMEOUT",
                "MONITOR_MOBILE_TIMEOUT", "MONITOR_RETRY_COUNT", "HISTORY_KEEP", "MONITOR_NETWORK"}) {
            assertTrue(key, stored.contains(key));
        }
    }

    @Test
    public void badTrustedUrlShowsMessageAndUnticksCheckTrusted() {
        PreferencesActivity settings = open();
        CheckBoxPreference checkTrusted = (CheckBoxPreference) settings.findPreference("CHECK_TRUSTED");
        EditTextPreference url = (EditTextPreference) settings.findPreference("TRUSTED_URL");
        String message = settings.getString(R.string.msg_invalid_host_name);

        checkTrusted.setChecked(true);
        // A URL with a scheme is accepted: no toast, and CHECK_TRUSTED stays ticked.
        url.setText("http://127.0.0.1/");
        AppTest.idle();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(AppTest.prefs().getBoolean("CHECK_TRUSTED", false));

        for (String bad : new String[] {"", "127.0.0.1"}) {
            // Resets the toast, so a toast left from the previous value cannot satisfy the assert.
            ShadowToast.reset();
            checkTrusted.setChecked(true);
            url.setText(bad);
            AppTest.idle();
            assertEquals(message, ShadowToast.getTextOfLatestToast());
            assertFalse(checkTrusted.isChecked());
            assertFalse(AppTest.prefs().getBoolean("CHECK_TRUSTED", true));
            // The invalid text is still stored; only CHECK_TRUSTED is turned off, so no check uses
            // it.
            assertEquals(bad, AppTest.prefs().getString("TRUSTED_URL", null));
        }
    }
}
