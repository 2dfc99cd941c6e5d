/*
 * Runs a shell command on a background thread and streams its output, line by line, into the ping
 * screen's console. It starts sh, or su when the settings ask for superuser, writes the command
 * and an exit line to the shell's input, and posts each output line to the main thread. A final
 * "#done#" marker tells the activity the run is over.
 */
package ua.cv.westward.networktools;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

import ua.cv.westward.networktools.types.Settings;

final class ExecPingTask extends AsyncTask<Object, String, Void> {
    final ExecPingActivity activity;
    boolean cancelled = false;

    ExecPingTask(final ExecPingActivity activity) {
        this.activity = activity;
    }

    private Void runCommand(final Object... args) {
        final String command = (String) args[0];
        final Settings settings = (Settings) args[1];
        final ProcessBuilder processBuilder = new ProcessBuilder(settings.isPingAsSuperuser() ? "su" : "sh");
        // Merging stderr into stdout puts error messages in the console in the same order as
        // normal output.
        processBuilder.redirectErrorStream(true);

        try {
            final Process process = processBuilder.start();
            try {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                final DataOutputStream stream = new DataOutputStream(process.getOutputStream());
                stream.writeBytes(command + "\n");
                // The exit line makes the shell quit after the command, so readLine eventually
                // returns null and the loop ends.
                stream.writeBytes("exit\n");
                stream.flush();
                String line;
                while ((line = reader.readLine()) != null) {
                    this.publish(line);
                    // Stopping needs both the cancelled flag and AsyncTask cancellation. The check
                    // runs only after a line arrives, so a silent process keeps the loop waiting
                    // until it prints or exits.
                    if (this.isCancelled() && this.cancelled) break;
                }
            } finally {
                process.destroy();
            }
        } catch (final Exception e) {
            this.publish("Exception: " + e.getMessage());
        }
        this.publish("#done#");
        return null;
    }

    /**
     * Hands the line to onProgressUpdate on the main thread. Unlike publishProgress, it still does
     * so once the stop button has cancelled the task, so "#done#" arrives.
     */
    private void publish(final String line) {
        this.activity.runOnUiThread(() -> onProgressUpdate(line));
    }

    @Override
    protected final Void doInBackground(final Object... args) {
        return this.runCommand(args);
    }

    @Override
    protected final void onProgressUpdate(final String... args) {
        final String line = args[0];
        if (line.equals("#done#")) {
            this.activity.onPingFinished();
        } else {
            this.activity.consoleTextView.append(line + "\n");
        }
    }
}
