/*
 * Pings the URL's host with three packets by writing a command into an interactive shell, run as
 * superuser if the settings ask for it. After the first line containing "PING", a line reporting
 * 100% loss fails the check. Any other packet-loss line passes it, together with the statistics
 * that follow. If no such line appears, the check fails with all output, and the process is
 * destroyed at the end.
 */
package ua.cv.westward.networktools.check;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Map;

import ua.cv.westward.networktools.types.Settings;

public class PingCheck extends NetworkCheck {

    public PingCheck(Context context, Settings settings) {
        super(context, settings);
    }

    @Override
    public final void run(URI url, Map params) {
        // "su" runs the same commands with root rights, and "sh" runs them as the app.
        final String binary = settings.isPingAsSuperuser() ? "su" : "sh";
        ProcessBuilder pb = new ProcessBuilder(binary);
        // Error output is merged into stdout, so shell and ping errors end up in the failure text.
        pb.redirectErrorStream(true);
        
        try {
            Process p = pb.start();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                DataOutputStream outputStream = new DataOutputStream(p.getOutputStream());
                
                // Execute command
                outputStream.writeBytes("ping -c3 " + shellQuote(url.getHost()) + "\n");
                // Terminate process
                outputStream.writeBytes("exit\n");
                // The commands are flushed before reading, so the shell receives them along with
                // its "exit".
                outputStream.flush();
                
                String line;
                StringBuilder output = new StringBuilder();
                // Packet-loss lines are only trusted once the ping header has been seen.
                boolean talkReceived = false;
                while((line = reader.readLine()) != null) {
                    output.append(line);
                    if (!talkReceived) {
                        if (line.contains("PING")) {
                            talkReceived = true;
                        }
                    }
                    else {
                        // This test must come first, because "100% packet loss" also contains "%
                        // packet loss".
                        if (line.contains("100% packet loss")) {
                            result.setResult(false, line);
                            return;
                        }
                        else if (line.contains("% packet loss")) {
                            // It's statistics
                            StringBuilder sb = new StringBuilder();
                            sb.append(line);
                            
                            // Reads to the end of output so the round-trip line is included, for
                            // example loss plus "rtt min/avg/max".
                            while((line = reader.readLine()) != null) {
                                sb.append('\n');
                                sb.append(line);
                            }
                            result.setResult(true, sb.toString());
                            return;
                        }
                    }
                }
                
                // Lines are joined without separators here, unlike the statistics text.
                result.setResult(false, output.toString());
            }
            finally {
                // Runs on every path, including the early returns.
                p.destroy();
            }
        }
        catch(Exception e) {
            // Catches every exception, including ones from reading or from URL handling.
            result.setResult(false, "Exception: " + e.getMessage());
        }
    }

    /**
     * Wraps the value in single quotes and turns each inner quote into '\'' so the shell reads it
     * as one word. For example, a'b becomes 'a'\''b'. A null host becomes the word 'null'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

}
