/*
 * Drives the Ping and Trace host lists through Robolectric. store writes hosts straight into the
 * database, and edit carries a request from a list to EditHostActivity and hands its result back
 * with receiveResult, as the system would. The tests cover adding a host with and without Save and
 * the rejection of bad names. They also cover editing and deleting through the context menu, the
 * sort orders and their persistence, running a host by a click, and the toast shown when no
 * network is active. Ping and Trace keep separate lists.
 */
package ua.cv.westward.networktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.database.HostType;
import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.HostStatus;

/** The Ping and Trace host lists (BaseHostListActivity). */
@RunWith(RobolectricTestRunner.class)
public class HostListTest {

    @Before
    public void setUp() throws Exception {
        AppTest.resetDatabase();
    }

    /** Stores a host as an earlier session of the list would have. */
    static void store(HostType type, String name, String desc, HostStatus status, long checked)
            throws Exception {
        // Status and the last-check time in milliseconds are set so that the sort tests can order
        // by them; the shared database is opened and closed around a single insert under the given
        // list type.
        Host host = new Host();
        host.setAddress(name);
        host.description = desc;
        host.status = status;
        host.lastChecked = new Date(checked);
        HostDatabase database = HostDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.open();
        database.insertHost(host, type);
        database.close();
    }

    private static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The host names of the list's rows, in order. */
    private static String rows(BaseHostListActivity list) {
        // Each row is built with a null convertView, its line1 text is appended with a space, and
        // the result is trimmed, so an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.listView.getAdapter().getCount(); i++) {
            sb.append(((TextView) list.listView.getAdapter().getView(i, null, list.listView)
                    .findViewById(R.id.line1)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    private static Host row(BaseHostListActivity list, int position) {
        // The adapter item is a Cursor on that row, from which a Host is read back to check what
        // was stored.
        return new Host((Cursor) list.listView.getAdapter().getItem(position));
    }

    /** Opens the edit screen from the list, types the name, sets "save", presses OK and hands the result back. */
    private static EditHostActivity edit(BaseHostListActivity list, String name, Boolean save) throws Exception {
        // Peeks instead of taking the request, so AppTest.next can still take it and receiveResult
        // has the intent to answer.
        Intent request = shadowOf(list).peekNextStartedActivity();
        EditHostActivity edit = AppTest.next(list);
        ((EditText) edit.findViewById(R.id.hostEdit)).setText(name);
        if (save != null) {
            ((CheckBox) edit.findViewById(R.id.hostSave)).setChecked(save);
        }
        edit.findViewById(R.id.btnOk).performClick();
        // A rejected name keeps the edit screen open, and then no result is handed back to the
        // list.
        if (edit.isFinishing()) {
            shadowOf(list).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            AppTest.idle();
        }
        return edit;
    }

    private static void assertRuns(Activity list, Class<?> exec, String host) {
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // checked only once.
        Intent run = shadowOf(list).getNextStartedActivity();
        assertEquals(exec.getName(), run.getComponent().getClassName());
        assertEquals(host, run.getStringExtra(Ui.HOST));
    }

    @Test
    public void newHostIsStoredAndRunWithSaveTickedElseOnlyRun() throws Exception {
        PingActivity ping = start(PingActivity.class);

        // Added with Save ticked, the host is both run and stored; the second host, added with
        // Save off, is run only and leaves the list unchanged.
        shadowOf(ping).clickMenuItem(R.id.menu_newhost);
        edit(ping, "localhost", true);
        assertRuns(ping, ExecPingActivity.class, "localhost");
        assertEquals("localhost", rows(ping));

        shadowOf(ping).clickMenuItem(R.id.menu_newhost);
        edit(ping, "127.0.0.1", false);
        assertRuns(ping, ExecPingActivity.class, "127.0.0.1");
        assertEquals("localhost", rows(ping));
        // the Trace list keeps hosts of its own
        assertEquals("", rows(start(TraceActivity.class)));
    }

    @Test
    public void invalidHostNameKeepsTheEditScreen() throws Exception {
        PingActivity ping = start(PingActivity.class);
        // Both the empty name and a name containing a space must be rejected with the same toast.
        for (String name : new String[] {"", "local host"}) {
            shadowOf(ping).clickMenuItem(R.id.menu_newhost);
            EditHostActivity edit = edit(ping, name, true);
            assertFalse(edit.isFinishing());
            assertEquals(edit.getString(R.string.msg_invalid_host_name), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void editChangesTheHost() throws Exception {
        store(HostType.TRACE, "localhost", "", HostStatus.UNCHECKED, 0);
        TraceActivity trace = start(TraceActivity.class);

        // Context item 1 opens the edit screen and item 2 asks before deleting; the menu's title
        // is the host's name.
        Ui.contextItem(trace.listView.getChildAt(0), 1);
        assertEquals("localhost", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // null leaves the Save box as the edit screen set it.
        EditHostActivity edit = edit(trace, "127.0.0.1", null);
        assertEquals(edit.getString(R.string.dialog_edithost_title),
                ((TextView) edit.findViewById(R.id.titleTextView)).getText().toString());

        assertEquals("127.0.0.1", rows(trace));
        // Editing stores the change without running the host.
        assertNull(shadowOf(trace).getNextStartedActivity());
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        store(HostType.PING, "localhost", "", HostStatus.UNCHECKED, 0);
        store(HostType.PING, "127.0.0.1", "", HostStatus.UNCHECKED, 0);
        PingActivity ping = start(PingActivity.class);

        Ui.contextItem(ping.listView.getChildAt(0), 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("127.0.0.1", shadowOf(confirm).getTitle().toString());
        // Cancel keeps both hosts; the second time, the positive button deletes row 0.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTest.idle();
        assertEquals("127.0.0.1 localhost", rows(ping));

        Ui.contextItem(ping.listView.getChildAt(0), 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertEquals("localhost", rows(ping));
    }

    @Test
    public void eachSortOrderSortsTheListAndIsKept() throws Exception {
        // Descriptions, check times and statuses are chosen so that each order gives a different
        // sequence, e.g. CHECK_DATE with 300, 200 and 100 gives .3, .1, .2.
        store(HostType.PING, "127.0.0.1", "c", HostStatus.UNCHECKED, 200);
        store(HostType.PING, "127.0.0.2", "a", HostStatus.OK, 100);
        store(HostType.PING, "127.0.0.3", "b", HostStatus.ERROR, 300);
        PingActivity ping = start(PingActivity.class);
        // HOST, DESCRIPTION, CHECK_DATE (newest first), STATUS
        String[] expected = {"127.0.0.1 127.0.0.2 127.0.0.3", "127.0.0.2 127.0.0.3 127.0.0.1",
            "127.0.0.3 127.0.0.1 127.0.0.2", "127.0.0.3 127.0.0.2 127.0.0.1"};

        // Each number is both the item clicked in the sort dialog and the index into expected; the
        // run ends on 3, so the fresh activity below must still sort by STATUS, which shows the
        // choice is kept.
        for (int order : new int[] {1, 2, 3, 0, 3}) {
            shadowOf(ping).clickMenuItem(R.id.menu_sort);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(order);
            AppTest.idle();
            assertEquals(expected[order], rows(ping));
        }
        assertEquals(expected[3], rows(start(PingActivity.class)));
    }

    @Test
    public void clickRunsTheHostAndStampsItsLastUse() throws Exception {
        store(HostType.TRACE, "localhost", "", HostStatus.UNCHECKED, 0);
        TraceActivity trace = start(TraceActivity.class);
        // Taken before the click so the stamped lastChecked can be bounded from below.
        long before = System.currentTimeMillis();

        trace.listView.performItemClick(trace.listView.getChildAt(0), 0, trace.listView.getItemIdAtPosition(0));

        assertRuns(trace, ExecTraceActivity.class, "localhost");
        // A click marks the host OK and stamps lastChecked with the time of the click.
        assertEquals(HostStatus.OK, row(trace, 0).status);
        assertTrue(row(trace, 0).lastChecked.getTime() >= before);
    }

    @Test
    public void withoutNetworkNothingRuns() throws Exception {
        store(HostType.PING, "localhost", "", HostStatus.UNCHECKED, 0);
        PingActivity ping = start(PingActivity.class);
        ConnectivityManager manager = (ConnectivityManager) ping.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow then reports no active network at all.
        shadowOf(manager).setActiveNetworkInfo(null);

        ping.listView.performItemClick(ping.listView.getChildAt(0), 0, ping.listView.getItemIdAtPosition(0));

        assertEquals(ping.getString(R.string.msg_network_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ping).getNextStartedActivity());
        // Nothing ran, so the host keeps its UNCHECKED status.
        assertEquals(HostStatus.UNCHECKED, row(ping, 0).status);
    }
}
