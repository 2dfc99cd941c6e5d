package ua.cv.westward.networktools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ua.cv.westward.networktools.database.HostDatabase;

/**
 * Helpers for the Robolectric tests: the app's statics, its preferences, starting the activity
 * that another one asked for, waiting for background work, and servers on this machine.
 */
final class AppTest {

    /** Forgets the database singleton that statics keep from one test's application to the next. */
    static void resetDatabase() throws Exception {
        // Set by reflection. These statics outlive each test's application, so they would keep a
        // database tied to the previous one.
        setStatic(HostDatabase.class, "instance", null);
        setStatic(HostDatabase.class, "openCount", 0);
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        // Lets set() reach a field that is not public.
        field.setAccessible(true);
        field.set(null, value);
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. The name must match the app's file,
        // shared_prefs/NetworkTools.xml.
        return RuntimeEnvironment.getApplication().getSharedPreferences("NetworkTools", 0);
    }

    /** Starts the activity that {@code from} asked for, as the system would, and returns it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        // This takes the intent off the queue, so a second call sees the next started activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        // This works only for intents with an explicit component; an implicit intent gives a
        // NullPointerException here.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs what is queued on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 30 seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. Background threads run on their own while the looper is
        // drained every 20 ms.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Starts an HTTP server on 127.0.0.1 that answers every request with the status and body. */
    static HttpServer httpServer(final int status, final String body) throws Exception {
        // Port 0 picks a free port, which can be read from server.getAddress(). A backlog of 0
        // uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            // The exact length fixes Content-Length. An empty body gives 0, which HttpServer sends
            // chunked.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** Returns a port on 127.0.0.1 where nothing listens. */
    static int closedPort() throws Exception {
        // The socket closes on return, which frees the port. Another process could still take it
        // before the test uses it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
