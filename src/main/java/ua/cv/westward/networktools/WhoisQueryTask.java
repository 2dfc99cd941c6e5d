/*
 * Loader that fetches a WHOIS reply in the background. It connects to the given server, sends the
 * query line, and collects the whole reply as text, which loadInBackground returns as its result.
 */
package ua.cv.westward.networktools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.UnknownHostException;

import ua.cv.westward.networktools.types.ResultLoader;

final class WhoisQueryTask extends ResultLoader {
    private final String host;
    private final String query;

    public WhoisQueryTask(final Context context, final String host, final String query) {
        super(context);
        this.host = host;
        this.query = query;
    }

    private String fetchWhois() {
        final StringBuilder sb = new StringBuilder();
        Socket socket = null;
        try {
            // 43 is the WHOIS port
            socket = new Socket(this.host, 43);
            // The read timeout of 30 × 1000 ms, that is 30 seconds, keeps a silent server from
            // blocking the read forever; a timeout ends up in the IOException branch.
            socket.setSoTimeout(30 * 1000);
            final Writer writer = new OutputStreamWriter(socket.getOutputStream(), "ASCII");
            final BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ASCII"));
            // The query ends with CRLF as the WHOIS protocol expects, and the reply is read until
            // the server closes the connection.
            writer.write(this.query + "\r\n");
            writer.flush();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\r\n");
            }
        } catch (final UnknownHostException e) {
            // Errors come back as text: the exception message is appended after whatever part of
            // the reply was already read.
            sb.append(e.getMessage());
        } catch (final IOException e) {
            sb.append(e.getMessage());
        } finally {
            if (socket != null) {
                try { socket.close(); } catch (final IOException e) { /* Ignore */ }
            }
        }
        return sb.toString();
    }

    @Override
    public final Object loadInBackground() {
        return fetchWhois();
    }
}
