package ua.cv.westward.networktools;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import ua.cv.westward.networktools.types.Settings;

/**
 * Background task which runs traceroute.
 */
final class PingTraceTask extends AsyncTask<Object, String, Void> {

    /**
     * Outer activity instance.
     */
    private final ExecTraceActivity activity;

    /**
     * Set true on user interruption.
     */
    boolean userBreak;

    /**
     * Constructs a new task.
     * @param context The parent activity
     */
    PingTraceTask(ExecTraceActivity context) {
        activity = context;
        userBreak = false;
    }

    private Void runTrace(final Object... params) {
        final String command  = (String) params[0];
        final int maxHops = (Integer) params[1];
        final Settings settings = (Settings) params[2];

        final String shell;

        // The superuser setting runs the command through su instead of sh.
        if (settings.isPingAsSuperuser()) {
            shell = "su";
        } else {
            shell = "sh";
        }

        try {
            // One shell process per hop: count is inserted into the command template, usually as a
            // TTL, from 1 up to maxHops.
            int count = 1;

            do {
                // tells activity to create a new field
                publish("#new#");

                Process process = null;

                try {
                    final ProcessBuilder builder = new ProcessBuilder(shell);
                    builder.redirectErrorStream(true);

                    process = builder.start();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    DataOutputStream os = new DataOutputStream(process.getOutputStream());

                    // Write command to output steam
                    String traceCommand = String.format(command, count);
                    os.writeBytes(traceCommand);
                    os.flush();

                    // A stop reason, or a reply line with "time=", means the target was reached
                    // and the loop ends.
                    if (!parseTraceOutput(reader)) {
                        break;
                    }
                    
                    // increment hop counter
                    count++;

                } finally {
                    // The shell is destroyed after each hop, including when parsing throws.
                    if (process != null) {
                        process.destroy();
                    }
                }

            } while (count <= maxHops);

        } catch (Exception e) {
            publish("Exception: " + e.getMessage());
        }

        // completed
        publish("#end#");

        return null;
    }

    /**
     * Hands a value to onProgressUpdate on the main thread. Unlike publishProgress, it still does
     * so once the stop button has cancelled the task, so "User break" and "#end#" arrive.
     */
    private void publish(final String value) {
        activity.runOnUiThread(() -> onProgressUpdate(value));
    }

    /**
     * @param reader The reader to read from
     * @return True when the next hop should be traced
     */
    private boolean parseTraceOutput(final BufferedReader reader) throws IOException {
        String host = null;
        // State 1 waits for the PING header, state 2 reads replies, and state 3 comes after the
        // "---" statistics line.
        int state = 1;
        boolean hasNext = true;

        // read process output line by line
        String line;
        while ((line = reader.readLine()) != null) {

            String stopReason;

            // check for user break
            if (isCancelled() && userBreak) {
                stopReason = "User break";

            } else {
                int index = line.indexOf("ping:");
                if (index != -1) {
                    // error message of ping
                    stopReason = line.substring(index + 5);

                } else if (line.contains("connect:")) {
                    // Connection failure?
                    stopReason = line;

                } else {
                    stopReason = null;
                }
            }

            if (stopReason != null) {
                // set error message
                host = stopReason;
                hasNext = false;
                break;
            }

            if (state == 2) {
                if (line.contains("---")) {
                    state = 3;
                    continue;
                }

                // happens only once after PING line
                if (host == null) {
                    int index = line.indexOf("rom ");
                    if (index != -1) {
                        final int endIndex= line.indexOf(": icmp");
                        if (endIndex != -1) {
                            host = line.substring(index + 4, endIndex);
                        } else {
                            final int endIndex2= line.indexOf(" icmp");
                            if (endIndex2 != -1) {
                                host = line.substring(index + 4, endIndex2);
                            } else {
                                host = null;
                            }
                        }
                    } else {
                        host = null;
                    }
                }

                if (line.contains("time=")) {
                    // no next
                    hasNext = false;
                }

            } else if (state == 1) {
                // the output starts with the PING line
                if (line.contains("PING")) {
                     state = 2;
                     continue;
                } else {
                    // ignore other lines before the PING line
                    continue;
                }
            }
        }

        // unknown host is shown as asterisk
        if (host == null) {
            host = "*";
        }
        publish(host);

        return hasNext;
    }

    /**
     * @param params The parameters of the task.
     * @return Always null
     */
    @Override
    protected final Void doInBackground(Object... params) {
        return runTrace(params);
    }

    /**
     * @param values The progress values.
     */
    @Override
    protected final void onProgressUpdate(String... values) {
        // "#end#" and "#new#" are control markers; any other value is the host text for the
        // current row.
        String cmd = values[0];

        if (cmd.equals("#end#")) {
            activity.onTraceFinished();

        } else if (cmd.equals("#new#")) {
            activity.addHop();

        } else {
            activity.updateLastHop(cmd);
        }
    }

}
