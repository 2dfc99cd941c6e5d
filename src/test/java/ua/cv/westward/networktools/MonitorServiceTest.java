/*
 * Robolectric tests that the repeat alarm's receiver starts MonitorService under a wake lock. The
 * service checks due hosts against a local HTTP server or a port that refuses, then stores status
 * and history and posts notifications. runMonitor drives one full run the way the platform would.
 * runAgain clears notices and makes every host due first, so its count holds only that run's
 * notices. Hosts are inserted and read back through raw SQL on the HOSTS and HISTORY tables. Each
 * preference flip then shows which notice or record it turns on or off.
 */
package ua.cv.westward.networktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowPowerManager;

import ua.cv.westward.networktools.database.HostCursor;
import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.database.HostType;
import ua.cv.westward.networktools.service.MonitorService;
import ua.cv.westward.networktools.service.RepeatAlarmReceiver;
import ua.cv.westward.networktools.service.WakeLockService;
import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.HostStatus;
import ua.cv.westward.networktools.types.Interval;
import ua.cv.westward.networktools.types.ServiceType;

/** The alarm's receiver starts MonitorService, which checks due hosts, records and notifies. */
@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {

    /**
     * Shared by every helper; all set in setUp.
     */
    private Application app;
    private HostDatabase db;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The wake lock is held in a static field, so it is cleared or a lock from a previous test
        // would carry over.
        AppTest.resetDatabase();
        AppTest.setStatic(WakeLockService.class, "wakeLock", null);
        app = RuntimeEnvironment.getApplication();
        db = HostDatabase.getInstance(app);
        db.open();
        // Answers every request with status 200 and body "up"; a host pointed at it checks as OK.
        server = AppTest.httpServer(200, "up");
        // Always true on the platform since API 14; Robolectric's shadow starts it at false.
        connectivity().setBackgroundDataSetting(true);
    }

    private ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String up() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Nothing listens on this port, so an HTTP check there fails with "Connection refused", the
     * text the notices show.
     */
    private static String down() throws Exception {
        return "127.0.0.1:" + AppTest.closedPort();
    }

    /**
     * Every host is an HTTP monitor host in group 1 with history recording on; the tests change
     * the rest afterwards.
     */
    private Host addHost(String address, String desc, Interval interval) throws Exception {
        Host host = new Host();
        host.configure(address, desc, ServiceType.HTTP, null, interval, 1, Host.FLAG_RECORD_HISTORY);
        db.insertHost(host, HostType.MONITOR);
        return host;
    }

    /**
     * Reads a fresh copy by id, because the service writes to the database, not to the Host
     * objects the test holds.
     */
    private Host load(Host host) {
        Cursor c = new HostCursor(db.database.rawQuery("SELECT * FROM HOSTS WHERE _id=?",
                new String[] {Long.toString(host.id)}));
        try {
            c.moveToFirst();
            return new Host(c);
        } finally {
            c.close();
        }
    }

    /** Marks every host as never checked, so all with an interval are due again. */
    private void makeDue() {
        ContentValues values = new ContentValues();
        values.put("check_date", 0);
        db.database.update("HOSTS", values, null, null);
    }

    /**
     * The where clause is pasted into the SQL while its ? values are bound from args; "1" counts
     * every row.
     */
    private int historyCount(String where, String... args) {
        Cursor c = db.database.rawQuery("SELECT * FROM HISTORY WHERE " + where, args);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private static List<Notification> notices() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }


    /**
     * There must be exactly one notice, so a run posting extra ones fails here too.
     */
    private static void assertNotice(String title, String text) {
        assertEquals(1, notices().size());
        Notification notice = notices().get(0);
        assertEquals(title, notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Fires the alarm's receiver and runs the service it starts, as the platform would. */
    private void runMonitor() throws Exception {
        app.sendBroadcast(new Intent(app, RepeatAlarmReceiver.class));
        AppTest.idle();
        // The receiver must have asked for MonitorService rather than doing the checks itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MonitorService.class.getName(), started.getComponent().getClassName());
        // The receiver takes the lock before starting the service, so the device cannot sleep in
        // between.
        final PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue("wake lock held until the service has run", lock.isHeld());

        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<MonitorService> service =
                Robolectric.buildService(MonitorService.class, started).create().startCommand(0, 1);
        // The lock is released only when the run ends, so waiting for that is how the test knows
        // the checks are done.
        AppTest.waitFor(() -> !lock.isHeld());
        // Runs work the service posted to the main looper, such as refreshing an open list, before
        // the asserts.
        AppTest.idle();
        service.destroy();
    }

    /** Clears the notices, makes every host due and runs the monitor again; returns the notices. */
    private int runAgain() throws Exception {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notices are cancelled first, so the count returned holds only what this run posted.
        makeDue();
        runMonitor();
        return notices().size();
    }

    @Test
    public void alarmRunsServiceThatChecksOnlyDueHostsAndStoresResults() throws Exception {
        Host ok = addHost(up(), "Web", Interval._1MIN);
        Host failing = addHost(down(), "", Interval._1MIN);
        Host paused = addHost(down(), "", Interval._1MIN);
        paused.setPaused(true);
        db.updateHost(paused);
        Host manual = addHost(down(), "", Interval._OFF);
        // Checked 60 s ago with a 5-minute interval, this host is not due yet; paused hosts and
        // hosts with interval off are skipped as well.
        Host notDue = addHost(down(), "", Interval._5MIN);
        notDue.lastChecked = new Date(System.currentTimeMillis() - 60000);
        db.updateHost(notDue);
        // One second before now, so a check time stored during the run is at or after it.
        long before = System.currentTimeMillis() - 1000;

        runMonitor();

        assertEquals(HostStatus.OK, load(ok).status);
        assertTrue(load(ok).lastChecked.getTime() >= before);
        assertEquals(HostStatus.ERROR, load(failing).status);
        assertTrue(load(failing).lastChecked.getTime() >= before);
        for (Host skipped : new Host[] {paused, manual, notDue}) {
            // A skipped host keeps the status it was inserted with.
            assertEquals(HostStatus.UNCHECKED, load(skipped).status);
        }
    }

    @Test
    public void historyIsWrittenWhenOnAndOldEntriesArePruned() throws Exception {
        Host recorded = addHost(up(), "", Interval._1MIN);
        Host unrecorded = addHost(up(), "", Interval._1MIN);
        unrecorded.flags &= ~Host.FLAG_RECORD_HISTORY;
        db.updateHost(unrecorded);
        // One day is 86,400,000 ms; the two entries below are 10 and 3 days old.
        long day = 24L * 3600 * 1000;
        recorded.lastChecked = new Date(System.currentTimeMillis() - 10 * day);
        db.insertHistory(recorded);
        recorded.lastChecked = new Date(System.currentTimeMillis() - 3 * day);
        db.insertHistory(recorded);
        // The tests expect this value to prune entries older than 7 days once history is on.
        AppTest.prefs().edit().putString("HISTORY_KEEP", "-7").commit();

        runMonitor();
        // History is off by default, so the first run neither writes the new result nor prunes the
        // 10-day entry.
        assertEquals("history off: nothing written or pruned", 2, historyCount("1"));

        AppTest.prefs().edit().putBoolean("HISTORY_ENABLED", true).commit();
        runAgain();
        long now = System.currentTimeMillis();
        assertEquals("older than 7 days pruned", 0, historyCount("date<?", Long.toString(now - 7 * day)));
        assertEquals(1, historyCount("host_id=? AND result='OK' AND date>?",
                Long.toString(recorded.id), Long.toString(now - day)));
        // Two rows remain: the 3-day entry and the new OK one. The unrecorded host added nothing.
        assertEquals("3-day entry kept, nothing for the unrecorded host", 2, historyCount("1"));
    }

    /**
     * Reads the status from the adapter's cursor at row 0, the state the list shows.
     */
    private static HostStatus shownStatus(ListView list) {
        return new Host((Cursor) list.getAdapter().getItem(0)).status;
    }

    @Test
    public void openMonitorTabRefreshesAtOnceOrOnResume() throws Exception {
        Host host = addHost(up(), "", Interval._1MIN);
        ActivityController<MonitorActivity> controller =
                Robolectric.buildActivity(MonitorActivity.class).setup();
        ListView list = controller.get().listView;

        runMonitor();
        assertEquals(HostStatus.OK, shownStatus(list));

        // While the screen is paused, a run that turns the host to ERROR must not change the shown
        // list; resuming must reload it.
        controller.pause();
        host = load(host);
        host.setAddress(down());
        db.updateHost(host);
        runAgain();
        assertEquals("not while paused", HostStatus.OK, shownStatus(list));
        controller.resume();
        assertEquals(HostStatus.ERROR, shownStatus(list));
    }

    @Test
    public void openHistoryScreenRefreshes() throws Exception {
        AppTest.prefs().edit().putBoolean("HISTORY_ENABLED", true).commit();
        Host host = addHost(up(), "", Interval._1MIN);
        Intent intent = new Intent(app, HistoryActivity.class)
                .putExtra("ua.cv.westward.networktools.host_data", host);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        // History is enabled and the host has no entries yet, so the list starts empty and should
        // gain exactly the one the run writes.
        assertEquals(0, history.historyList.getAdapter().getCount());

        runMonitor();
        assertEquals(1, history.historyList.getAdapter().getCount());
    }

    @Test
    public void failingHostNotifiesUnderItsDescriptionOrName() throws Exception {
        addHost(down(), "Router", Interval._1MIN);
        runMonitor();
        assertNotice("Router", "Connection refused");

        AppTest.prefs().edit().putBoolean("NOTIFY_DESC", false).commit();
        runAgain();
        // With descriptions off, the title is the host name without its port.
        assertNotice("127.0.0.1", "Connection refused");

        AppTest.prefs().edit().putBoolean("NOTIFY_CHECK_SITE", false).commit();
        // With site notices off, a failing host posts nothing.
        assertEquals(0, runAgain());
    }

    /** Stores the host as failed at its last check, and due. */
    private void storeFailed(Host host) {
        host.status = HostStatus.ERROR;
        host.lastStatus = HostStatus.ERROR;
        // A check time of epoch 0 makes the host due at once; both statuses record a failure at
        // the last check.
        host.lastChecked = new Date(0);
        db.updateHost(host);
    }

    @Test
    public void hostBackAfterErrorGivesRestoreNoticeWhenOn() throws Exception {
        Host host = addHost(up(), "Web", Interval._1MIN);
        storeFailed(host);
        runMonitor();
        // The host answers again, but a restore notice is off by default, so nothing is posted.
        assertEquals(0, notices().size());

        AppTest.prefs().edit().putBoolean("NOTIFY_RESTORE_SITE", true).commit();
        // Reloaded and marked failed again, because the first run stored the host as up.
        storeFailed(load(host));
        runMonitor();
        assertNotice("Web", app.getString(R.string.notify_check_restore));
        // A host that has come back is stored as WAS_ERRORS, not OK.
        assertEquals(HostStatus.WAS_ERRORS, load(host).status);
    }

    @Test
    public void networkTroubleGivesNetworkNoticeWhenOn() throws Exception {
        // With no active network, no check is made: the host is marked NO_CONNECTION, history
        // records it, and one network notice replaces any per-host one.
        connectivity().setActiveNetworkInfo(null);
        AppTest.prefs().edit().putBoolean("HISTORY_ENABLED", true).commit();
        Host host = addHost(up(), "Web", Interval._1MIN);
        runMonitor();
        assertEquals(HostStatus.NO_CONNECTION, load(host).status);
        assertEquals(1, historyCount("result='NO_CONNECTION'"));
        assertNotice(app.getString(R.string.msg_network_unavailable),
                app.getString(R.string.msg_network_break));

        AppTest.prefs().edit().putBoolean("NOTIFY_CHECK_TRUSTED", false).commit();
        // The network notice depends on NOTIFY_CHECK_TRUSTED.
        assertEquals(0, runAgain());
    }

    @Test
    public void notifyOnceSendsOneNoticePerChangeOfStatus() throws Exception {
        // With NOTIFY_ONCE on, a notice is posted only when the status differs from the one last
        // notified.
        AppTest.prefs().edit().putBoolean("NOTIFY_ONCE", true).commit();
        addHost(down(), "Web", Interval._1MIN);
        runMonitor();
        assertEquals(1, notices().size());
        assertEquals("same error again", 0, runAgain());

        connectivity().setActiveNetworkInfo(null);
        // A switch from a refused connection to no network counts as a change, so it notifies
        // once.
        assertEquals(1, runAgain());
        assertEquals("same network trouble again", 0, runAgain());
    }
}
