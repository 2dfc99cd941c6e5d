/*
 * Tests that the repeating alarm follows the shortest check interval among active monitored hosts.
 * Each test starts from an empty database and a fresh MonitorActivity. The addHost and contextItem
 * helpers drive the menu, edit screen and context menu as a user would. assertRepeat then reads
 * Robolectric's shadow AlarmManager and the stored MIN_INTERVAL preference, which must agree. The
 * boot test checks that a boot broadcast rebuilds the alarm from that preference alone.
 */
package ua.cv.westward.networktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import ua.cv.westward.networktools.service.RepeatAlarmReceiver;
import ua.cv.westward.networktools.types.Interval;

/** Saving, pausing and deleting monitored hosts keeps the repeating alarm at the shortest interval. */
@RunWith(RobolectricTestRunner.class)
public class MonitorAlarmTest {

    /**
     * Shared by the helpers; it is rebuilt before every test, so each test starts with an empty
     * host list.
     */
    private MonitorActivity monitor;

    @Before
    public void setUp() throws Exception {
        AppTest.resetDatabase();
        monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
    }

    /**
     * Alarms are read from the application's AlarmManager, the one a boot broadcast receiver would
     * also use.
     */
    private static ShadowAlarmManager alarms() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Adds a host through the menu and the edit screen, as a user would. */
    private void addHost(String address, Interval interval) throws Exception {
        shadowOf(monitor).clickMenuItem(R.id.menu_newhost);
        EditMonitorActivity edit = AppTest.next(monitor);
        ((EditText) edit.findViewById(R.id.hostEdit)).setText(address);
        // Selecting by ordinal assumes the spinner entries are listed in Interval enum order.
        edit.intervalSpinner.setSelection(interval.ordinal());
        edit.findViewById(R.id.btnOk).performClick();
        // The edit screen's result is passed back by hand with receiveResult, so the monitor's
        // onActivityResult runs and can save the host and reschedule.
        shadowOf(monitor).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        AppTest.idle();
    }

    /** Long-clicks the list row and picks the item from the context menu that opens. */
    private void contextItem(int position, int itemId) {
        // getChildAt counts only visible rows, so position is a visible row index in the list's
        // sort order.
        View row = monitor.listView.getChildAt(position);
        row.performLongClick();
        AppTest.idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        // The item is looked up by id rather than by position. If no item matches, nothing is
        // clicked and the later assertions fail.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                shadowOf(menu).clickOnItem(i);
                break;
            }
        }
        AppTest.idle();
    }

    private static void assertRepeat(long interval) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Exactly one alarm must exist, so rescheduling has to replace the old alarm rather than
        // add a second one.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // Intervals are milliseconds: five minutes is 5 × 60 × 1000 = 300000.
        assertEquals(interval, alarm.interval);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RepeatAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The stored minimum must equal the alarm interval, because boot rescheduling reads it
        // back.
        assertEquals(interval, AppTest.prefs().getLong("MIN_INTERVAL", -1));
    }

    @Test
    public void savingHostsSchedulesAlarmAtShortestInterval() throws Exception {
        addHost("127.0.0.1", Interval._5MIN);
        assertRepeat(300000);

        addHost("localhost", Interval._2MIN);
        // The two-minute host lowers the single alarm from 300000 to 120000 ms.
        assertRepeat(120000);
    }

    @Test
    public void pausingAndDeletingHostsReschedulesOrCancels() throws Exception {
        addHost("127.0.0.1", Interval._5MIN);
        addHost("localhost", Interval._2MIN);

        // sorted by host: 127.0.0.1 first, localhost second
        contextItem(1, R.id.menu_pause_item);
        // Pausing the two-minute host leaves only the five-minute one active, so the alarm goes
        // back to 300000.
        assertRepeat(300000);

        contextItem(0, R.id.menu_delete_item);
        // Deleting needs the confirm dialog's positive button. With no active host left, the alarm
        // is cancelled and the minimum is stored as 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(0, AppTest.prefs().getLong("MIN_INTERVAL", -1));
    }

    @Test
    public void bootSchedulesAlarmFromStoredMinimumInterval() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A stored minimum of 0 means boot must schedule nothing.
        AppTest.prefs().edit().putLong("MIN_INTERVAL", 0).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTest.idle();
        assertNull(alarms().peekNextScheduledAlarm());

        // 180000 ms is three minutes; boot must schedule exactly that.
        AppTest.prefs().edit().putLong("MIN_INTERVAL", 180000).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTest.idle();
        assertRepeat(180000);
    }
}
