package ua.cv.westward.networktools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.widget.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ua.cv.westward.networktools.database.HostCursor;
import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.database.HostType;
import ua.cv.westward.networktools.types.*;

/** Base of the Monitor tab tests: stored hosts, the host list, menus and dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class MonitorBase {

    @Before
    public void resetDatabase() throws Exception {
        AppTest.resetDatabase();
    }

    /**
     * This opens the shared instance on every call, and callers never close it.
     */
    static HostDatabase db() {
        HostDatabase db = HostDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.open();
        return db;
    }

    /** Stores a monitor host; options such as "Response=x" may be null. */
    static Host host(ServiceType type, String address, String options, Interval interval,
            long group) throws Exception {
        Host host = new Host();
        host.configure(address, "", type, null, interval, group, Host.FLAG_RECORD_HISTORY);
        host.options = options;
        db().insertHost(host, HostType.MONITOR);
        return host;
    }

    /**
     * Returns null when no row has the id.
     */
    static Host stored(long id) {
        try (HostCursor c = new HostCursor(db().database.rawQuery(
                "SELECT * FROM HOSTS WHERE _id=?", new String[] {Long.toString(id)}))) {
            return c.moveToFirst() ? new Host(c) : null;
        }
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    static long group(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        return db().database.insert("GROUPS", null, values);
    }

    /**
     * This changes the application's connectivity manager, so every activity of the test sees the
     * device as offline.
     */
    static void noNetwork() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static final List<MonitorActivity> started = new ArrayList<>();

    static MonitorActivity start() {
        started.add(Robolectric.buildActivity(MonitorActivity.class).setup().get());
        // Idling lets the monitor's list load before the test uses it.
        AppTest.idle();
        return started.get(started.size() - 1);
    }

    /**
     * Closes the started monitors' list cursors, which Robolectric never closes: a finalizer
     * that closes a group list's cursor crashes the JVM.
     */
    @After
    public void closeCursors() {
        for (MonitorActivity monitor : started) {
            for (Cursor cursor : shadowOf(monitor).getManagedCursors()) {
                cursor.close();
            }
        }
        started.clear();
    }


    /**
     * Idles first so that the list's rows are laid out.
     */
    static ListView list(Activity activity) {
        AppTest.idle();
        return (ListView) activity.findViewById(R.id.host_list_view);
    }

    /** The first line of each visible row of the list, top to bottom. */
    static String lines(ListView list) {
        AppTest.idle();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView line = list.getChildAt(i).findViewById(R.id.line1);
            sb.append(line.getText()).append('|');
        }
        return sb.toString();
    }

    /** Long-clicks a row and picks the context menu item with the id; returns that item. */
    static MenuItem contextItem(Activity activity, int row, int itemId) {
        // A true return means the long click was handled and a context menu dialog is expected.
        assertTrue(list(activity).getChildAt(row).performLongClick());
        AppTest.idle();
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        int i = 0;
        // An id that is not in the menu runs past the adapter's last item and fails.
        while (((MenuItem) items.getItem(i)).getItemId() != itemId) {
            i++;
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        AppTest.idle();
        return (MenuItem) items.getItem(i);
    }

    /** Presses a button of the dialog shown last. */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppTest.idle();
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void handBack(Activity parent, Activity child) {
        // The child must have finished, otherwise there is no result to hand back. Its own intent
        // stands in for the request.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        AppTest.idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
