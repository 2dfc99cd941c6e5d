/*
 * Robolectric tests of what StartupActivity opens. A first run shows Welcome, which can add demo
 * hosts before going on to Monitor. A stored version differing from the current one shows What's
 * new. Otherwise the screen goes straight to the stored tab. A further test checks that the action
 * bar's navigation switches tabs and remembers the choice.
 */
package ua.cv.westward.networktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() throws Exception {
        AppTest.resetDatabase();
    }

    /**
     * Returns the activity the startup screen launched, not the startup screen itself.
     */
    private static Activity start() throws Exception {
        return AppTest.next(Robolectric.buildActivity(StartupActivity.class).setup().get());
    }

    @Test
    public void firstStartShowsWelcomeAndDemoHostsOnMonitorTab() throws Exception {
        WelcomeActivity welcome = (WelcomeActivity) start();
        // FIRST_RUN is cleared as soon as Welcome is shown, not when its OK is pressed.
        assertFalse(AppTest.prefs().getBoolean("FIRST_RUN", true));

        ((CheckBox) welcome.findViewById(R.id.demoCheckBox)).setChecked(true);
        welcome.findViewById(R.id.btnOk).performClick();
        MonitorActivity monitor = AppTest.next(welcome);

        ListView list = (ListView) monitor.findViewById(R.id.host_list_view);
        // The demo box adds four hosts to the monitor list.
        assertEquals(4, list.getAdapter().getCount());
        // the next start is no update: it goes to the tab, not to What's new
        assertTrue(start() instanceof MonitorActivity);
    }

    @Test
    public void laterStartGoesStraightToStoredTab() throws Exception {
        // VERSION 1 is the value What's new stores, so this start counts as no update.
        AppTest.prefs().edit().putBoolean("FIRST_RUN", false).putInt("VERSION", 1)
                .putString("APP_ACTIVE_TAB", "TRACE").commit();

        assertTrue(start() instanceof TraceActivity);
    }

    @Test
    public void changedVersionShowsWhatsNewThenTheTab() throws Exception {
        // An older stored version leads to What's new, which stores the current version, 1, at
        // once.
        AppTest.prefs().edit().putBoolean("FIRST_RUN", false).putInt("VERSION", 0).commit();

        WhatsNewActivity whatsNew = (WhatsNewActivity) start();
        assertEquals(1, AppTest.prefs().getInt("VERSION", 0));
        whatsNew.findViewById(R.id.ok_btn).performClick();

        assertTrue(AppTest.next(whatsNew) instanceof MonitorActivity);
    }

    @Test
    public void choosingPingInActionBarOpensPingTab() throws Exception {
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();

        // Navigation item 1 is the Ping tab; choosing it closes Monitor and stores PING as the
        // active tab.
        monitor.getActionBar().setSelectedNavigationItem(1);

        assertTrue(AppTest.next(monitor) instanceof PingActivity);
        assertTrue(monitor.isFinishing());
        assertEquals("PING", AppTest.prefs().getString("APP_ACTIVE_TAB", null));
    }
}
