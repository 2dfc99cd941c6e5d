/*
 * Tests checking of monitored hosts against local endpoints: a per-test HTTP server, an HTTPS
 * server with a freshly generated self-signed key, listening and closed TCP ports, and loopback
 * ping. Hosts are stored through MonitorBase helpers and a MonitorActivity is started. A check is
 * then triggered by a list click, the context menu or the options menu. check and checkAll wait
 * for the started check screen to end and hand its result back, after which stored status and list
 * rows are compared. Preferences written beforehand switch history, trusted-URL probing,
 * certificate validation, groups and timeouts. Host ids are taken as 1, 2, 3… in insertion order,
 * relying on the database reset.
 */
package ua.cv.westward.networktools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.networktools.types.ServiceType.*;
import static ua.cv.westward.networktools.types.HostStatus.*;
import static ua.cv.westward.networktools.types.Interval.*;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.widget.*;

import com.sun.net.httpserver.*;

import java.io.File;
import java.net.*;
import java.security.KeyStore;
import java.util.*;

import javax.net.ssl.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ua.cv.westward.networktools.holder.HostHolder;
import ua.cv.westward.networktools.types.*;

public class MonitorCheckTest extends MonitorBase {

    /**
     * Stopped in tearDown after every test, so each test gets its own server and port.
     */
    private HttpServer http;

    /**
     * Address with no scheme, in host:port/ form, as the HTTP and HTTP2 hosts store it.
     */
    private String web;

    @Before
    public void setUp() throws Exception {
        // The body holds "Welcome", which the HTTP2 rows below search for.
        http = AppTest.httpServer(200, "<p>Welcome</p>");
        web = "127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        http.stop(0);
    }

    /** Runs the check that the monitor started, presses OK and returns the text shown. */
    private static String check(MonitorActivity monitor) throws Exception {
        CheckMonitorActivity check = AppTest.next(monitor);
        // The check is taken as done once the OK button shows its OK label. Only then is its
        // output complete.
        AppTest.waitFor(() -> check.okButton.getText().toString().equals(string(R.string.btn_ok)));
        check.okButton.performClick();
        handBack(monitor, check);
        return check.outputView.getText().toString();
    }

    private static void checkAll(MonitorActivity monitor) throws Exception {
        CheckAllActivity all = AppTest.next(monitor);
        // The check-all screen finishes on its own. Full progress then shows that every host in
        // the run was counted.
        AppTest.waitFor(all::isFinishing);
        handBack(monitor, all);
        assertEquals(all.progressBar.getMax(), all.progressBar.getProgress());
    }

    @Test
    public void checkOneByClickStoresOkAndAddsHistory() throws Exception {
        AppTest.prefs().edit().putBoolean("HISTORY_ENABLED", true).commit();
        Host host = host(HTTP, web, null, _OFF, 1);
        // The ERROR row stands for history older than what is kept. After the check, the table
        // must hold only the new OK row.
        host.lastStatus = ERROR; // a row older than the day history keeps
        db().insertHistory(host);
        MonitorActivity monitor = start();
        shadowOf(list(monitor)).performItemClick(0);
        String output = check(monitor);

        assertTrue(output, output.contains(string(R.string.dialog_check_ok)));
        assertEquals(OK, stored(host.id).status);
        // The row's tag holds the host shown, so this proves that the list was refreshed, not only
        // the database.
        HostHolder row = (HostHolder) list(monitor).getChildAt(0).getTag();
        assertEquals(OK, row.host.status);
        // The history write is awaited because it may land after the check screen has closed.
        AppTest.waitFor(() -> DatabaseUtils.queryNumEntries(db().database, "HISTORY",
                "result='OK'") == 1);
        assertEquals(1, DatabaseUtils.queryNumEntries(db().database, "HISTORY"));
    }

    @Test
    public void failingRefusedBrokenOrNoNetworkGiveTheirStatus() throws Exception {
        // The server answers 500, so the check must report failure and store ERROR.
        HttpServer broken = AppTest.httpServer(500, "");
        Host failing = host(HTTP, "127.0.0.1:" + broken.getAddress().getPort(), null, _OFF, 1);
        Host refused = host(TCP, "localhost:" + AppTest.closedPort(), null, _OFF, 1);
        MonitorActivity monitor = start();
        contextItem(monitor, 0, R.id.menu_check_item);
        assertTrue(check(monitor).contains(string(R.string.dialog_check_fail)));
        assertEquals(ERROR, stored(failing.id).status);
        contextItem(monitor, 1, R.id.menu_check_item);
        check(monitor);
        assertEquals(ERROR, stored(refused.id).status);
        broken.stop(0);

        // With trusted-URL probing pointed at a closed port, the refused host is reported as a
        // network break and stored as NO_CONNECTION instead of ERROR.
        AppTest.prefs().edit().putBoolean("CHECK_TRUSTED", true)
                .putString("TRUSTED_URL", "http://127.0.0.1:" + AppTest.closedPort()).commit();
        contextItem(monitor, 1, R.id.menu_check_item);
        assertTrue(check(monitor).contains(string(R.string.msg_network_break)));
        assertEquals(NO_CONNECTION, stored(refused.id).status);

        contextItem(monitor, 0, R.id.menu_check_item);
        // The network is removed after the check screen opens but before its result is read.
        noNetwork();
        assertTrue(check(monitor).contains(string(R.string.msg_network_unavailable)));
        assertEquals(NO_CONNECTION, stored(failing.id).status);
        // With no network, the context check only shows a toast. No check screen opens, so check()
        // is not called.
        contextItem(monitor, 0, R.id.menu_check_item);
        assertEquals(string(R.string.msg_network_unavailable), toast());
    }

    private static HttpsServer httpsServer() throws Exception {
        // A unique temp name comes from nanoTime. keytool must exit 0, and the file is deleted
        // once loaded into memory.
        File store = new File(System.getProperty("java.io.tmpdir"), System.nanoTime() + ".p12");
        char[] secret = "secret".toCharArray();
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-keyalg", "RSA", "-dname", "CN=localhost", "-storepass", "secret",
                "-keystore", store.getPath()).start().waitFor());
        KeyStore keys = KeyStore.getInstance(store, secret);
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, secret);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only a key manager is given; the server presents the self-signed key.
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            // Length -1 sends the 200 status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void checkAllWalksEveryKindOfHostAndListShowsStatuses() throws Exception {
        HttpsServer https = httpsServer();
        try (ServerSocket tcp = new ServerSocket(0)) {
            // Each row holds a type, an address, options (possibly null) and the expected status.
            // HTTPS expects ERROR because by default the self-signed certificate is rejected.
            Object[][] hosts = {
                {HTTP, web, null, OK},
                {HTTP2, web, "Response=Welcome", OK},
                {HTTP2, web, "Response=Absent", ERROR},
                {HTTPS, "localhost:" + https.getAddress().getPort(), null, ERROR},
                {TCP, "127.0.0.1:" + tcp.getLocalPort(), null, OK},
                {TCP, "127.0.0.1:" + AppTest.closedPort(), null, ERROR},
                {PING, "localhost", null, OK}};
            for (Object[] h : hosts) {
                host((ServiceType) h[0], (String) h[1], (String) h[2], _OFF, 1);
            }
            MonitorActivity monitor = start();
            shadowOf(monitor).clickMenuItem(R.id.menu_check_all);
            checkAll(monitor);

            for (int i = 0; i < hosts.length; i++) {
                // stored(i + 1) assumes ids 1 to 7 follow the array order.
                assertEquals("host " + i, hosts[i][3], stored(i + 1).status);
            }
            ListView list = list(monitor);
            // Only the visible rows are compared, each against its own stored status.
            for (int i = 0; i < list.getChildCount(); i++) {
                Host shown = ((HostHolder) list.getChildAt(i).getTag()).host;
                assertEquals(stored(shown.id).status, shown.status);
            }

            // A self-signed certificate passes only once valid certificates are not required.
            AppTest.prefs().edit().putBoolean("VALID_CERTIFICATES", false).commit();
            // Scrolling to the end changes which rows are children, so the HTTPS row is searched
            // for among the visible ones rather than taken at a fixed index.
            list.setSelection(list.getCount() - 1);
            AppTest.idle();
            int httpsRow = 0;
            while (((HostHolder) list.getChildAt(httpsRow).getTag()).host.checkType != HTTPS) {
                httpsRow++;
            }
            contextItem(monitor, httpsRow, R.id.menu_check_item);
            assertTrue(check(monitor).contains(string(R.string.dialog_check_ok)));
        } finally {
            https.stop(0);
        }
    }

    @Test
    public void checkGroupChecksOnlyItsHostsAndLostNetworkIsShown() throws Exception {
        AppTest.prefs().edit().putBoolean("MONITOR_GROUPS", true).commit();
        // group() returns the new group's row id; the other host stays in group 1.
        Host inGroup = host(HTTP, web, null, _OFF, group("Web"));
        Host other = host(HTTP, web, null, _OFF, 1);
        MonitorActivity monitor = start();
        // The group check must leave the host outside the group UNCHECKED.
        contextItem(monitor, 0, R.id.menu_check_group);
        checkAll(monitor);
        assertEquals(OK, stored(inGroup.id).status);
        assertEquals(UNCHECKED, stored(other.id).status);

        shadowOf(monitor).clickMenuItem(R.id.menu_check_all);
        // The network is cut after check-all starts, before its task runs.
        noNetwork();
        CheckAllActivity all = AppTest.next(monitor);
        // The wait is on the task, not on isFinishing, because the warning keeps the screen open.
        AppTest.waitFor(() -> all.checkTask.getStatus() == AsyncTask.Status.FINISHED);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.msg_network_unavailable),
                shadowOf(warning).getMessage().toString());
        assertFalse("the warning stays until Close", all.isFinishing());
        // The neutral button closes the warning and ends the screen.
        warning.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppTest.idle();
        handBack(monitor, all);
        assertEquals(NO_CONNECTION, stored(inGroup.id).status);
        // The grouped host fails first with NO_CONNECTION, and the run stops before reaching the
        // other host.
        assertEquals("the check stops at the lost network", UNCHECKED, stored(other.id).status);
    }

    /** Fills the listen queue of a one-slot server, so that it drops further connections. */
    private static List<Socket> fill(ServerSocket full) throws Exception {
        // Sockets are kept open so the queue stays full. The loop ends only on a connect timeout;
        // other errors propagate.
        List<Socket> queued = new ArrayList<>();
        try {
            while (true) {
                queued.add(new Socket());
                queued.get(queued.size() - 1).connect(full.getLocalSocketAddress(), 500);
            }
        } catch (SocketTimeoutException dropped) {
            return queued;
        }
    }

    @Test
    public void silentHostsTimeOutAndBackStopsCheckAll() throws Exception {
        // Timeouts and retries are stored as strings. A 1 keeps each silent check short.
        AppTest.prefs().edit().putString("MONITOR_CHECK_TIMEOUT", "1")
                .putString("MONITOR_MOBILE_TIMEOUT", "1").putString("MONITOR_RETRY_COUNT", "1")
                .commit();
        // The silent server never accepts, so HTTP and HTTPS get no reply. The full server's
        // backlog of 1 is already used up by fill().
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<Socket> queued = fill(full);
            host(HTTP, "127.0.0.1:" + silent.getLocalPort(), null, _OFF, 1);
            host(HTTPS, "127.0.0.1:" + silent.getLocalPort(), null, _OFF, 1);
            host(TCP, "127.0.0.1:" + full.getLocalPort(), null, _OFF, 1);
            MonitorActivity monitor = start();
            shadowOf(monitor).clickMenuItem(R.id.menu_check_all);
            checkAll(monitor);
            // All three hosts must end as ERROR by timeout, not as NO_CONNECTION.
            for (long id = 1; id <= 3; id++) {
                assertEquals("host " + id, ERROR, stored(id).status);
            }

            shadowOf(monitor).clickMenuItem(R.id.menu_check_all);
            CheckAllActivity all = AppTest.next(monitor);
            // Back during a running check-all must finish the screen. The test waits for that
            // before closing the queued sockets.
            all.onBackPressed();
            AppTest.waitFor(all::isFinishing);
            for (Socket socket : queued) {
                socket.close();
            }
        }
    }
}
