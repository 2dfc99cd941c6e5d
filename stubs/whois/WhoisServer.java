/*
 * Stand-in for the whois servers of the top-level domains ("<tld>.whois-servers.net", port 43),
 * which can't be had here. It reads one query line a connection, answers the record of that
 * domain from a small records file (records.txt beside this file) or a no-match line, and closes.
 * Tests start it on 127.0.0.1 port 43; the JVM's hosts file points the server names there.
 * Run alone: java -cp target/classes whois.WhoisServer [port] [records file]
 */
package whois;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WhoisServer implements Runnable, AutoCloseable {

    private final ServerSocket socket;
    private final Map<String, String> records = new HashMap<>();

    /** Loads the records and listens on the address and port; close() stops it. */
    public WhoisServer(String address, int port, File recordsFile) throws IOException {
        loadRecords(Files.readAllLines(recordsFile.toPath(), StandardCharsets.UTF_8));
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(address), port));
        Thread thread = new Thread(this, "whois-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Records are blocks of lines split by blank lines, each keyed by its "Domain Name:" line. */
    private void loadRecords(List<String> lines) {
        StringBuilder block = new StringBuilder();
        String domain = null;
        for (String line : lines) {
            if (line.startsWith("#")) {
                continue;
            }
            if (line.trim().isEmpty()) {
                if (domain != null) {
                    records.put(domain, block.toString());
                }
                block.setLength(0);
                domain = null;
                continue;
            }
            if (line.startsWith("Domain Name:")) {
                domain = line.substring(12).trim().toLowerCase(Locale.ROOT);
            }
            block.append(line).append("\r\n");
        }
        if (domain != null) {
            records.put(domain, block.toString());
        }
    }

    /** The answer to one query: the domain's record, or a no-match line. */
    String answer(String query) {
        String record = records.get(query.trim().toLowerCase(Locale.ROOT));
        return record != null ? record : "No match for \"" + query.trim().toUpperCase(Locale.ROOT) + "\".\r\n";
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                client.setSoTimeout(10000);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                String query = in.readLine();
                OutputStream out = client.getOutputStream();
                out.write(answer(query == null ? "" : query).getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (IOException e) {
                // a closed server ends the loop; a broken connection only loses its answer
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 43;
        File file = new File(args.length > 1 ? args[1] : "stubs/whois/records.txt");
        new WhoisServer("127.0.0.1", port, file);
        System.out.println("whois server on 127.0.0.1:" + port + ", records from " + file);
        Thread.currentThread().join();
    }
}
