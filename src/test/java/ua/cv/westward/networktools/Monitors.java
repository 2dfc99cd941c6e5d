package ua.cv.westward.networktools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ua.cv.westward.networktools.database.HostCursor;
import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.database.HostType;
import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.Interval;
import ua.cv.westward.networktools.types.ServiceType;

/** Helpers for the Monitor tab tests: hosts in the database, the list, menus and dialogs. */
final class Monitors {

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
        HostDatabase db = db();
        db.insertHost(host, HostType.MONITOR);
        db.close();
        return host;
    }

    /** Reads a stored host back from the database. */
    static Host stored(long id) {
        HostDatabase db = db();
        try (HostCursor c = new HostCursor(db.database.rawQuery(
                "SELECT * FROM HOSTS WHERE _id=?", new String[] {Long.toString(id)}))) {
            return c.moveToFirst() ? new Host(c) : null;
        } finally {
            db.close();
        }
    }

    static MonitorActivity start() {
        MonitorActivity activity = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView list(Activity activity) {
        idle();
        return (ListView) activity.findViewById(R.id.host_list_view);
    }

    /** The first line of each visible row, top to bottom. */
    static String lines(Activity activity) {
        ListView list = list(activity);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView line = (TextView) list.getChildAt(i).findViewById(R.id.line1);
            sb.append(line == null ? "" : line.getText()).append('|');
        }
        return sb.toString();
    }

    /** Long-clicks a row of the list and picks the context menu item with the id. */
    static void contextItem(Activity activity, int row, int itemId) {
        assertTrue(list(activity).getChildAt(row).performLongClick());
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no such menu item");
    }

    /** Presses a button of the dialog shown last. */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void handBack(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
