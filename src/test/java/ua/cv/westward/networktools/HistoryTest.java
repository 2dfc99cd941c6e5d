/*
 * Builds on MonitorBase. setUp stores three history rows for one ping host through db(), opens the
 * monitor and reaches HistoryActivity through the host's context menu. The list is read as each
 * row's message followed by "|". The tests cover the newest-first order, deleting all rows, and
 * the status filter dialog with the HISTORY_OK and HISTORY_ERR preferences it stores. They also
 * check the CSV export offered as a send intent.
 */
package ua.cv.westward.networktools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.networktools.types.HostStatus.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ua.cv.westward.networktools.types.*;

public class HistoryTest extends MonitorBase {

    private HistoryActivity history;

    /** One host with an OK, an ERROR and a NO_CONNECTION row, a day apart; its history open. */
    @Before
    public void setUp() throws Exception {
        Host host = host(ServiceType.PING, "localhost", null, Interval._OFF, 1);
        HostStatus[] results = {OK, ERROR, NO_CONNECTION};
        for (int i = 0; i < 3; i++) {
            // Days 1, 2 and 3 after the epoch at 86400000 ms a day, so m2, the NO_CONNECTION row,
            // is the newest.
            host.lastChecked = new Date(86400000L * (i + 1));
            host.lastStatus = results[i];
            host.lastMessage = "m" + i;
            db().insertHistory(host);
        }
        MonitorActivity monitor = start();
        contextItem(monitor, 0, R.id.menu_history_item);
        history = AppTest.next(monitor);
    }

    private String rows() {
        return lines(history.findViewById(R.id.history_list_view));
    }

    @Test
    public void rowsNewestFirstAndDeleteAll() {
        assertEquals("m2|m1|m0|", rows());
        shadowOf(history).clickMenuItem(R.id.menu_delete_history);
        assertEquals("", rows());
    }

    /** Opens the filter dialog, ticks or unticks the items and presses the button. */
    private void filter(int button, int... items) {
        shadowOf(history).clickMenuItem(R.id.menu_filter_history);
        AppTest.idle();
        for (int item : items) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
        press(button);
    }

    @Test
    public void filterOkAppliesAndStoresItCancelKeepsTheStoredOne() {
        // Unticking item 0 and pressing OK hides the OK row m0, leaving the ERROR row m1 and the
        // NO_CONNECTION row m2.
        filter(DialogInterface.BUTTON_POSITIVE, 0);
        assertEquals("m2|m1|", rows());
        // Cancel after toggling both items must leave both the applied filter and the list
        // unchanged.
        filter(DialogInterface.BUTTON_NEGATIVE, 0, 1);
        assertEquals("m2|m1|", rows());
        // the dialog shows the stored filter again, and OK applies what it shows
        shadowOf(history).clickMenuItem(R.id.menu_filter_history);
        AppTest.idle();
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertFalse(choices.isItemChecked(0));
        assertTrue(choices.isItemChecked(1));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("m2|m1|", rows());
        assertFalse(AppTest.prefs().getBoolean("HISTORY_OK", true));
        assertTrue(AppTest.prefs().getBoolean("HISTORY_ERR", false));
    }

    @Test
    public void exportOffersSendIntentWithRowsAsCsv() {
        shadowOf(history).clickMenuItem(R.id.menu_export_history);
        Intent send = shadowOf(history).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        String csv = send.getStringExtra(Intent.EXTRA_TEXT);
        // The newest row is day 3 in the default date-time format, followed by its quoted status
        // and its message; three rows give three CRLF-separated lines.
        String newest = DateFormat.getDateTimeInstance().format(new Date(3 * 86400000L));
        assertTrue(csv, csv.startsWith(newest + ",\"NO_CONNECTION\",m2\r\n"));
        assertEquals(3, csv.split("\r\n").length);
    }
}
