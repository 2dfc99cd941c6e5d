/*
 * Robolectric tests of the monitor list's host actions: adding and editing a host in the edit
 * screen, pausing, resetting error statuses, sorting and deleting. The edit helpers open the
 * editor from the monitor, fill it and press OK. An accepted save hands the editor's result back
 * to the monitor. A refused save must show a toast and leave the editor open. Each test then
 * checks the stored host record, read by id, or the text of the list rows.
 */
package ua.cv.westward.networktools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.networktools.types.ServiceType.*;
import static ua.cv.westward.networktools.types.HostStatus.*;
import static ua.cv.westward.networktools.types.Interval.*;

import android.content.DialogInterface;
import android.widget.*;

import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ua.cv.westward.networktools.database.HostSortOrder;
import ua.cv.westward.networktools.database.HostType;
import ua.cv.westward.networktools.types.*;

public class MonitorHostsTest extends MonitorBase {

    /**
     * Returns the editor the monitor just launched. A service type is picked by its ordinal, which
     * works only while the spinner lists the types in enum order.
     */
    private static EditMonitorActivity edit(MonitorActivity monitor, String address,
            ServiceType type, String response) throws Exception {
        EditMonitorActivity edit = AppTest.next(monitor);
        edit.hostEditText.setText(address);
        edit.serviceSpinner.setSelection(type.ordinal());
        // Lets the spinner's selection listener run, which is what adds or removes the extra
        // option views.
        AppTest.idle();
        // Only HTTP2 fills the holder with extra views, among them the response field set below.
        assertEquals(type == HTTP2, edit.holder.getChildCount() > 0);
        if (response != null) {
            ((EditText) edit.findViewById(R.id.paramsEdit)).setText(response);
        }
        return edit;
    }

    private static void save(MonitorActivity monitor, EditMonitorActivity edit) {
        edit.findViewById(R.id.btnOk).performClick();
        // Without handing the result back, the monitor would never see the save and its list would
        // not change.
        handBack(monitor, edit);
    }

    /** Presses OK, which must show the message and keep the screen. */
    private static void refused(EditMonitorActivity edit, int message) {
        edit.findViewById(R.id.btnOk).performClick();
        assertEquals(string(message), toast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void newHostFromMenuStoresEveryFieldAndRefusesWhatIsMissing() throws Exception {
        // Created before the screen starts, so the editor's group spinner already lists it.
        long servers = group("Servers");
        MonitorActivity monitor = start();
        shadowOf(monitor).clickMenuItem(R.id.menu_newhost);
        EditMonitorActivity edit = edit(monitor, "http://127.0.0.1:80/p", HTTP2, null);
        // HTTP2 needs a response text, so it is the first thing refused; the empty and malformed
        // addresses are tried only after it is filled.
        refused(edit, R.string.msg_http2_response_missed);
        ((EditText) edit.findViewById(R.id.paramsEdit)).setText("Welcome");
        for (String address : new String[] {"", "bad host"}) {
            edit.hostEditText.setText(address);
            refused(edit, R.string.msg_invalid_host_name);
        }

        edit.hostEditText.setText("http://127.0.0.1:80/p");
        edit.intervalSpinner.setSelection(_10MIN.ordinal());
        edit.groupSpinner.setSelection(0); // group 1 comes last
        edit.historyCheckBox.setChecked(false);
        save(monitor, edit);

        assertEquals("127.0.0.1:80/p|", lines(list(monitor)));
        Host host = stored(1);
        assertEquals(HTTP2, host.checkType);
        // The response text is stored in the options string under the key Response.
        assertEquals("Response=Welcome", host.options);
        assertEquals(_10MIN, host.interval);
        assertEquals(servers, host.groupId);
        assertFalse(host.isRecordHistory());
    }

    @Test
    public void editHostByContextMenuOrClickKeepsEachServiceType() throws Exception {
        host(PING, "localhost", null, _OFF, 1);
        MonitorActivity monitor = start();
        // The same host is reopened for every service type; HTTP2 gets a response "x" because a
        // save without one is refused.
        for (ServiceType type : ServiceType.values()) {
            contextItem(monitor, 0, R.id.menu_edit_item);
            save(monitor, edit(monitor, "127.0.0.1:81", type, type == HTTP2 ? "x" : null));
            assertEquals(type, stored(1).checkType);
        }

        // With EDIT, a plain click on a row opens the editor instead of what the default CHECK
        // does.
        AppTest.prefs().edit().putString("MONITOR_ONCLICK", "EDIT").commit();
        monitor = start();
        shadowOf(list(monitor)).performItemClick(0);
        EditMonitorActivity edit = AppTest.next(monitor);
        assertEquals("127.0.0.1:81", edit.hostEditText.getText().toString());
        edit.descriptionEditText.setText("Web");
        save(monitor, edit);
        assertEquals("Web", stored(1).description);
    }

    @Test
    public void pauseAndResumeOneHostAndAllHosts() throws Exception {
        Host a = host(TCP, "127.0.0.1:1", null, _5MIN, 1);
        Host b = host(TCP, "127.0.0.1:2", null, _10MIN, 1);
        MonitorActivity monitor = start();
        contextItem(monitor, 0, R.id.menu_pause_item);
        assertTrue(stored(a.id).isPaused());
        assertFalse(stored(b.id).isPaused());
        contextItem(monitor, 0, R.id.menu_pause_item);
        assertFalse(stored(a.id).isPaused());

        // Pausing and then setting the interval to off must leave the host unpaused, since a host
        // without an interval is only checked by hand.
        contextItem(monitor, 0, R.id.menu_pause_item);
        contextItem(monitor, 0, R.id.menu_edit_item);
        EditMonitorActivity edit = AppTest.next(monitor);
        edit.intervalSpinner.setSelection(_OFF.ordinal());
        save(monitor, edit);
        assertFalse("a manual host is not paused", stored(a.id).isPaused());

        // The menu item toggles: the first press pauses every host, the second resumes them.
        shadowOf(monitor).clickMenuItem(R.id.menu_pause_all);
        assertTrue(stored(b.id).isPaused());
        shadowOf(monitor).clickMenuItem(R.id.menu_pause_all);
        assertFalse(stored(b.id).isPaused());
    }

    @Test
    public void resetOneAndAllErrorStatuses() throws Exception {
        HostStatus[] statuses = {ERROR, WAS_ERRORS, NO_CONNECTION};
        for (int i = 0; i < statuses.length; i++) {
            Host host = host(TCP, "127.0.0.1:" + i, null, _OFF, 1);
            host.status = statuses[i];
            db().updateHost(host);
        }
        // This host belongs to the Ping tab's list, so the monitor's reset must not touch it.
        HostListTest.store(HostType.PING, "localhost", "", WAS_ERRORS, 0);
        MonitorActivity monitor = start();
        // Resetting row 0 turns its ERROR into OK and leaves the WAS_ERRORS host alone.
        contextItem(monitor, 0, R.id.menu_reset_item);
        assertEquals(OK, stored(1).status);
        assertEquals(WAS_ERRORS, stored(2).status);

        // Reset all clears WAS_ERRORS but keeps NO_CONNECTION.
        shadowOf(monitor).clickMenuItem(R.id.menu_reset_all);
        assertEquals(OK, stored(2).status);
        assertEquals(NO_CONNECTION, stored(3).status);
        assertEquals("a Ping tab host keeps its status", WAS_ERRORS, stored(4).status);
    }

    @Test
    public void eachSortOrderReordersTheList() throws Exception {
        String[] rows = {"b.org", "c.org", "a.org"};
        HostStatus[] statuses = {WAS_ERRORS, OK, ERROR};
        for (int i = 0; i < rows.length; i++) {
            Host host = host(PING, rows[i], null, _OFF, 1);
            // i * 2 % 3 gives 0, 2, 1 for i = 0, 1, 2, so b.org, c.org, a.org get descriptions d0,
            // d2, d1 and check times 0, 2000 and 1000 ms. Every key thus orders the rows
            // differently.
            host.description = "d" + i * 2 % 3;
            host.status = statuses[i];
            host.lastChecked = new Date(1000L * (i * 2 % 3));
            db().updateHost(host);
        }
        MonitorActivity monitor = start();
        // Entry k is the list for the k-th HostSortOrder constant. Description order d0 < d1 < d2
        // gives b, a, c, and newest check first gives c, a, b.
        String[] expected = {"a.org|b.org|c.org|", "b.org|a.org|c.org|",
                "c.org|a.org|b.org|", "a.org|c.org|b.org|"};
        for (HostSortOrder order : HostSortOrder.values()) {
            shadowOf(monitor).clickMenuItem(R.id.menu_sort);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(order.ordinal());
            assertEquals(order.name(), expected[order.ordinal()], lines(list(monitor)));
            // The chosen order is stored by its enum name.
            assertEquals(order.name(), AppTest.prefs().getString("MONITOR_ORDER_BY", null));
        }
    }

    @Test
    public void deleteHostOnlyAfterConfirming() throws Exception {
        host(PING, "localhost", null, _OFF, 1);
        MonitorActivity monitor = start();
        contextItem(monitor, 0, R.id.menu_delete_item);
        // Cancelling the confirmation must keep the host.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("localhost|", lines(list(monitor)));
        contextItem(monitor, 0, R.id.menu_delete_item);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", lines(list(monitor)));
    }
}
