/*
 * Runs ExecTraceActivity on loopback targets and reads its hop list back as "hop host" lines, each
 * time waiting until traceTask is null. The tests cover the title and the single hop for
 * localhost, and the TRACE_NAMES setting. They also check that a ping failure ends the trace with
 * its message as the row, that the start/stop button stops a run with a user break, and that the
 * context menu copies and sends the hops.
 */
package ua.cv.westward.networktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecTraceTest {

    @Before
    public void setUp() throws Exception {
        AppTest.resetDatabase();
    }

    /** The rows as shown: "hop host" for each. */
    private static String rows(ExecTraceActivity trace) throws Exception {
        ListView list = (ListView) trace.findViewById(R.id.traceListView);
        StringBuilder sb = new StringBuilder();
        // getView with a null convertView builds each row fresh, so rows are read whether or not
        // the list has laid them out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) row.findViewById(R.id.traceTTL)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.traceIP)).getText()).append('\n');
        }
        return sb.toString();
    }

    private static ExecTraceActivity finishedTrace(String host) throws Exception {
        ExecTraceActivity trace = Ui.start(ExecTraceActivity.class, host);
        AppTest.waitFor(() -> trace.traceTask == null);
        return trace;
    }

    @Test
    public void showsOneRowPerHopEndingAtTheTarget() throws Exception {
        ExecTraceActivity trace = finishedTrace("localhost");

        assertEquals("traceroute localhost",
                ((TextView) trace.findViewById(R.id.consoleTitleTextView)).getText().toString());
        assertEquals("1 localhost (127.0.0.1)\n", rows(trace));
    }

    @Test
    public void namesSettingOffShowsAddressesAndPingErrorsEndTheTrace() throws Exception {
        AppTest.prefs().edit().putBoolean("TRACE_NAMES", false).commit();
        // With TRACE_NAMES off, the hop shows only the address and no name.
        assertEquals("1 127.0.0.1\n", rows(finishedTrace("localhost")));

        // ping refuses the loopback broadcast address before sending: its message is the row
        String row = rows(finishedTrace("127.255.255.255"));
        // The row must be hop 1, mention broadcast, and be the only line, its single newline being
        // the last character.
        assertTrue(row, row.startsWith("1 ") && row.contains("broadcast") && row.indexOf('\n') == row.length() - 1);
    }

    @Test
    public void buttonStopsWithUserBreakAndStartsAgain() throws Exception {
        ExecTraceActivity trace;
        // Holding the main message queue keeps the trace's thread at its first row, before ping
        // runs, so the button surely stops it mid-hop.
        Object queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            trace = Ui.start(ExecTraceActivity.class, "localhost");
            // Polls until some thread is BLOCKED inside PingTraceTask.runTrace, that is, waiting
            // for the held queue lock; the click below then lands before that hop finishes.
            AppTest.waitFor(() -> traceThreadWaits());
            trace.startStopButton.performClick();
        }
        ExecTraceActivity stopped = trace;
        AppTest.waitFor(() -> stopped.traceTask == null);
        // The stopped hop shows "User break" where a host would be.
        assertEquals("1 User break\n", rows(trace));

        trace.startStopButton.performClick();
        assertNotNull(trace.traceTask);
        // stopped refers to the same activity, so this waits for the new run to end.
        AppTest.waitFor(() -> stopped.traceTask == null);
        assertEquals("1 localhost (127.0.0.1)\n", rows(trace));
    }

    /**
     * Checks the stack of every live thread; a thread counts only when it is BLOCKED and runTrace
     * appears in its stack text.
     */
    private static boolean traceThreadWaits() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getState() == Thread.State.BLOCKED
                    && Arrays.toString(e.getValue()).contains("PingTraceTask.runTrace")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void contextMenuCopiesAndSendsTheHops() throws Exception {
        ExecTraceActivity trace = finishedTrace("localhost");
        ListView list = (ListView) trace.findViewById(R.id.traceListView);

        // The copied and sent text is the title, a blank line, then one line per hop, each ending
        // in CRLF.
        Ui.assertCopyAndSend(trace, list.getChildAt(0),
                "traceroute localhost\r\n\r\n1 localhost (127.0.0.1)\r\n");
    }
}
