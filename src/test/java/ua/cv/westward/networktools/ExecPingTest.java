/*
 * Runs ExecPingActivity against loopback hosts through Ui.start and checks what it shows. The
 * title carries the command line built from the PING_COUNT and PING_NAMES preferences, and the
 * console fills with ping's output line by line. The tests also cover the start/stop button and
 * the context menu's copy and send. Each test waits for pingTask to become null, which marks a
 * finished or stopped run, or for given text to appear in the console.
 */
package ua.cv.westward.networktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExecPingTest {

    @Before
    public void setUp() throws Exception {
        AppTest.resetDatabase();
    }

    private static String output(ExecPingActivity ping) {
        return ping.consoleTextView.getText().toString();
    }

    @Test
    public void pingsTheHostWithCountAndNamesSettingsLineByLine() throws Exception {
        // With PING_NAMES false the command gains -n, as the title check shows; -c2 makes the run
        // end on its own after two replies.
        AppTest.prefs().edit().putString("PING_COUNT", "-c2").putBoolean("PING_NAMES", false).commit();
        ExecPingActivity ping = Ui.start(ExecPingActivity.class, "localhost");

        AppTest.waitFor(() -> ping.pingTask == null);
        TextView title = (TextView) ping.findViewById(R.id.consoleTitleTextView);
        assertEquals("ping -c2 -n localhost", title.getText().toString());
        String[] lines = output(ping).split("\n");
        assertTrue(lines[0].startsWith("PING localhost (127.0.0.1)"));
        assertTrue(lines[1].startsWith("64 bytes from 127.0.0.1: icmp_seq=1"));
        assertTrue(lines[2].startsWith("64 bytes from 127.0.0.1: icmp_seq=2"));
        assertTrue(output(ping).contains("2 packets transmitted, 2 received"));
    }

    @Test
    public void buttonStopsTheRunAndStartsANewOne() throws Exception {
        // -c20 keeps the run going long enough for the button to stop it partway.
        AppTest.prefs().edit().putString("PING_COUNT", "-c20").commit();
        ExecPingActivity ping = Ui.start(ExecPingActivity.class, "127.0.0.1");
        assertEquals("ping -c20 127.0.0.1",
                ((TextView) ping.findViewById(R.id.consoleTitleTextView)).getText().toString());
        AppTest.waitFor(() -> output(ping).contains("icmp_seq=1"));

        ping.startStopButton.performClick();
        AppTest.waitFor(() -> ping.pingTask == null);
        // A stopped run never reaches ping's summary line.
        assertFalse(output(ping).contains("packets transmitted"));

        // A second click starts a fresh run at once: pingTask is set again and the console no
        // longer holds the first run's replies.
        ping.startStopButton.performClick();
        assertNotNull(ping.pingTask);
        assertFalse(output(ping).contains("icmp_seq"));
        AppTest.waitFor(() -> output(ping).contains("icmp_seq=1"));
        // Stops the second run too, so the test ends with no task running.
        ping.startStopButton.performClick();
        AppTest.waitFor(() -> ping.pingTask == null);
    }

    @Test
    public void contextMenuCopiesAndSendsTheOutput() throws Exception {
        AppTest.prefs().edit().putString("PING_COUNT", "-c2").commit();
        ExecPingActivity ping = Ui.start(ExecPingActivity.class, "localhost");
        AppTest.waitFor(() -> ping.pingTask == null);

        Ui.assertCopyAndSend(ping, ping.consoleTextView, output(ping));
        assertEquals("Ping", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
